/*
 * Binds the card container layout, whose FrameLayout root hosts a ComposeView for the carousel.
 * bind finds the ComposeView by id, then reuses the root itself as carouselContainer, so getRoot()
 * and carouselContainer return the same FrameLayout. A layout without carousel_compose_view makes
 * bind throw a NullPointerException naming that id.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class GcCardContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView carouselComposeView;

  /**
   * Same instance as rootView; set from the root cast in bind, not from a lookup.
   */
  @NonNull
  public final FrameLayout carouselContainer;

  private GcCardContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView carouselComposeView, @NonNull FrameLayout carouselContainer) {
    this.rootView = rootView;
    this.carouselComposeView = carouselComposeView;
    this.carouselContainer = carouselContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GcCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GcCardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the view handed to bind is the FrameLayout root that both rootView and
    // carouselContainer refer to.
    View root = inflater.inflate(R.layout.gc_card_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GcCardContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only id lookup here, so a thrown message always names carousel_compose_view.
      id = R.id.carousel_compose_view;
      ComposeView carouselComposeView = ViewBindings.findChildViewById(rootView, id);
      if (carouselComposeView == null) {
        break missingId;
      }

      // Taken by cast because the container is the root itself, and the child lookup searches only
      // below the root.
      FrameLayout carouselContainer = (FrameLayout) rootView;

      // The root is cast twice to the same FrameLayout, once here for rootView and once above for
      // carouselContainer.
      return new GcCardContainerBinding((FrameLayout) rootView, carouselComposeView, carouselContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
