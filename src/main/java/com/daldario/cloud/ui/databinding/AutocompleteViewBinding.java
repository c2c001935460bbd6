/*
 * Binds the views of the autocomplete_view layout, whose views are inflated straight into a
 * caller-supplied parent rather than into a new root. inflate attaches the layout to that parent
 * and then calls bind with the parent as the root. bind looks up six child views by ID in a fixed
 * order, and the first one it cannot find aborts with a NullPointerException that names its
 * resource. Every field is final and is set once through the private constructor, so a binding
 * exists only when every view was found.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.autocomplete.CustomedAutocompleteFrame;
import com.daldario.cloud.ui.views.autocomplete.CustomedAutocompleteTextView;

/**
 * Public fields give typed access to the child views, and each holds the same object that the
 * layout placed in the hierarchy.
 */
public final class AutocompleteViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final CustomedAutocompleteFrame inputContainer;

  @NonNull
  public final AppCompatImageView inputFileUploadView;

  @NonNull
  public final AppCompatImageView inputMediaUploadView;

  @NonNull
  public final CustomedAutocompleteTextView inputView;

  @NonNull
  public final LinearLayout inputViews;

  private AutocompleteViewBinding(@NonNull View rootView, @NonNull ImageView backImage,
      @NonNull CustomedAutocompleteFrame inputContainer,
      @NonNull AppCompatImageView inputFileUploadView,
      @NonNull AppCompatImageView inputMediaUploadView,
      @NonNull CustomedAutocompleteTextView inputView, @NonNull LinearLayout inputViews) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.inputContainer = inputContainer;
    this.inputFileUploadView = inputFileUploadView;
    this.inputMediaUploadView = inputMediaUploadView;
    this.inputView = inputView;
    this.inputViews = inputViews;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent is required because the two-argument inflate attaches the inflated views to it, and
   * bind then searches that parent for the children.
   */
  @NonNull
  public static AutocompleteViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so this check makes a null parent fail here with
    // the name "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored because, when attaching, the inflater returns the parent
    // itself, and the parent is already in hand.
    inflater.inflate(R.layout.autocomplete_view, parent);
    return bind(parent);
  }

  @NonNull
  public static AutocompleteViewBinding bind(@NonNull View rootView) {
    // id records the last ID tried, so after a break the error message names exactly the view that
    // was missing.
    int id;
    // Any break leaves this labeled block and skips the constructor, so the code falls through to
    // the throw below.
    missingId: {
      id = R.id.back_image;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.input_container;
      CustomedAutocompleteFrame inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.input_file_upload_view;
      AppCompatImageView inputFileUploadView = ViewBindings.findChildViewById(rootView, id);
      if (inputFileUploadView == null) {
        break missingId;
      }

      id = R.id.input_media_upload_view;
      AppCompatImageView inputMediaUploadView = ViewBindings.findChildViewById(rootView, id);
      if (inputMediaUploadView == null) {
        break missingId;
      }

      id = R.id.input_view;
      CustomedAutocompleteTextView inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.input_views;
      LinearLayout inputViews = ViewBindings.findChildViewById(rootView, id);
      if (inputViews == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views.
      return new AutocompleteViewBinding(rootView, backImage, inputContainer, inputFileUploadView,
          inputMediaUploadView, inputView, inputViews);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
