/*
 * Wraps the inflated file preview card layout and resolves its child views once. Callers then
 * reach the dismiss button, the name, extension and size labels, the preview image and the
 * progress indicator through typed fields instead of repeated lookups. Both inflate overloads lead
 * into bind, which looks up each required view by id in a fixed order. It either builds the
 * binding or throws a NullPointerException naming the first id it could not find. The root
 * ConstraintLayout is held twice, as rootView and as constrainLayout, because bind takes the root
 * by cast rather than by id lookup.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FilePreviewCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills both from the single cast of the root view, so a change
   * made through one is visible through the other.
   */
  @NonNull
  public final ConstraintLayout constrainLayout;

  /**
   * Distinct from constrainLayout; this one is a descendant found by the R.id.constraintLayout
   * lookup in bind.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final TextView fileExtension;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ConstraintLayout filePreviewCard;

  @NonNull
  public final FrameLayout filePreviewFrame;

  @NonNull
  public final ConstraintLayout fileToUploadName;

  @NonNull
  public final ImageView fileToUploadPreview;

  @NonNull
  public final TextView fileToUploadSize;

  @NonNull
  public final CircularProgressIndicator progressBar;

  /**
   * Private so that instances only come from bind, which has already checked every view argument
   * for null.
   */
  private FilePreviewCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constrainLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull ImageButton dismissButton, @NonNull TextView fileExtension,
      @NonNull TextView fileName, @NonNull ConstraintLayout filePreviewCard,
      @NonNull FrameLayout filePreviewFrame, @NonNull ConstraintLayout fileToUploadName,
      @NonNull ImageView fileToUploadPreview, @NonNull TextView fileToUploadSize,
      @NonNull CircularProgressIndicator progressBar) {
    this.rootView = rootView;
    this.constrainLayout = constrainLayout;
    this.constraintLayout = constraintLayout;
    this.dismissButton = dismissButton;
    this.fileExtension = fileExtension;
    this.fileName = fileName;
    this.filePreviewCard = filePreviewCard;
    this.filePreviewFrame = filePreviewFrame;
    this.fileToUploadName = fileToUploadName;
    this.fileToUploadPreview = fileToUploadPreview;
    this.fileToUploadSize = fileToUploadSize;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePreviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePreviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false so the returned view is the layout's own root,
    // not the parent. The parent still supplies layout parameters during inflation, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.file_preview_card, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so passing attachToParent as true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePreviewCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the throw, while id still holds the id that was last tried.
    missingId: {
      // The root is cast rather than looked up because the lookup helper searches below the view
      // it is given. A root of another type fails here with ClassCastException.
      ConstraintLayout constrainLayout = (ConstraintLayout) rootView;

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.dismissButton;
      ImageButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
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

      id = R.id.file_preview_card;
      ConstraintLayout filePreviewCard = ViewBindings.findChildViewById(rootView, id);
      if (filePreviewCard == null) {
        break missingId;
      }

      id = R.id.filePreviewFrame;
      FrameLayout filePreviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (filePreviewFrame == null) {
        break missingId;
      }

      id = R.id.fileToUploadName;
      ConstraintLayout fileToUploadName = ViewBindings.findChildViewById(rootView, id);
      if (fileToUploadName == null) {
        break missingId;
      }

      id = R.id.fileToUploadPreview;
      ImageView fileToUploadPreview = ViewBindings.findChildViewById(rootView, id);
      if (fileToUploadPreview == null) {
        break missingId;
      }

      id = R.id.fileToUploadSize;
      TextView fileToUploadSize = ViewBindings.findChildViewById(rootView, id);
      if (fileToUploadSize == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new FilePreviewCardBinding((ConstraintLayout) rootView, constrainLayout,
          constraintLayout, dismissButton, fileExtension, fileName, filePreviewCard,
          filePreviewFrame, fileToUploadName, fileToUploadPreview, fileToUploadSize, progressBar);
    }
    // For example, if the dismiss button lookup fails, id is R.id.dismissButton, and
    // getResourceName yields a name of the form package:id/dismissButton, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
