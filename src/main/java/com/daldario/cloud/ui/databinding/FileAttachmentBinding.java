/*
 * Binds the file_attachment layout, whose FrameLayout root is also exposed as attachmentRoot. The
 * inflate overloads create the layout without attaching it, optionally add it to a parent, and
 * then call bind on the new root. bind casts the root first and then looks up six children in a
 * fixed order: contentView, file_extension, file_name, file_size, icon and progressBar. The first
 * missing child aborts with a NullPointerException naming its resource, so a constructed binding
 * always holds every view.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class FileAttachmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout attachmentRoot;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView fileExtension;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progressBar;

  private FileAttachmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attachmentRoot, @NonNull LinearLayout contentView,
      @NonNull TextView fileExtension, @NonNull TextView fileName, @NonNull TextView fileSize,
      @NonNull ImageView icon, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.attachmentRoot = attachmentRoot;
    this.contentView = contentView;
    this.fileExtension = fileExtension;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.icon = icon;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so the parent only supplies layout parameters. Attaching, if requested,
   * is done below and throws a NullPointerException when parent is null.
   */
  @NonNull
  public static FileAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.file_attachment, parent, false);
    if (attachToParent) {
      // The root view is added to the end of the parent's children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileAttachmentBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a FrameLayout fails with a
    // ClassCastException before any missing-ID check. attachmentRoot and rootView are the same
    // object.
    FrameLayout attachmentRoot = (FrameLayout) rootView;

    // id tracks the lookup in progress. For example, if file_name and icon are both missing, the
    // message names file_name, because it is checked first.
    int id;
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.file_extension;
      TextView fileExtension = ViewBindings.findChildViewById(rootView, id);
      if (fileExtension == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView is cast a second time for the private constructor and gives the same object as
      // attachmentRoot.
      return new FileAttachmentBinding((FrameLayout) rootView, attachmentRoot, contentView,
          fileExtension, fileName, fileSize, icon, progressBar);
    }
    // The missing ID is turned into its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
