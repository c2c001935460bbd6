/*
 * Inflates chat_autocomplete_view into a required parent and binds its single child,
 * send_view_container, using the parent as the root view. If that child is absent, bind throws a
 * NullPointerException naming its resource, so a binding always holds a non-null container.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class ChatAutocompleteViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout sendViewContainer;

  private ChatAutocompleteViewBinding(@NonNull View rootView,
      @NonNull FrameLayout sendViewContainer) {
    this.rootView = rootView;
    this.sendViewContainer = sendViewContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAutocompleteViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The runtime check backs up the annotation, because the two-argument inflate below attaches
    // the views to this parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.chat_autocomplete_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatAutocompleteViewBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the throw after it can report which ID failed.
    int id;
    missingId: {
      id = R.id.send_view_container;
      FrameLayout sendViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendViewContainer == null) {
        break missingId;
      }

      return new ChatAutocompleteViewBinding(rootView, sendViewContainer);
    }
    // Reached only through the break, when send_view_container was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
