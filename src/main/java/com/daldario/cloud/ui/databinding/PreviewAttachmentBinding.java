/*
 * Binds the attachment preview frame: a content frame, an icon, a preview image and a progress
 * bar, all under a frame-layout root. The inflate overloads load the layout detached, optionally
 * add it to the given parent, and pass the root to bind. bind resolves the four children in a
 * fixed order and returns an immutable holder. The first missing one ends binding with a
 * NullPointerException naming it.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class PreviewAttachmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root view; bind takes it from the cast root rather than by id lookup.
   */
  @NonNull
  public final FrameLayout attachmentRoot;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView previewImageView;

  @NonNull
  public final ProgressBar progressBar;

  private PreviewAttachmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attachmentRoot, @NonNull FrameLayout contentView,
      @NonNull ImageView icon, @NonNull ImageView previewImageView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.attachmentRoot = attachmentRoot;
    this.contentView = contentView;
    this.icon = icon;
    this.previewImageView = previewImageView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preview_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewAttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run contentView, icon, previewImageView, progressBar. If contentView and icon are
    // found but previewImageView is not, id still equals R.id.previewImageView at the break and
    // progressBar is never searched.
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even if every child is present.
      FrameLayout attachmentRoot = (FrameLayout) rootView;

      id = R.id.contentView;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.previewImageView;
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new PreviewAttachmentBinding((FrameLayout) rootView, attachmentRoot, contentView, icon,
          previewImageView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
