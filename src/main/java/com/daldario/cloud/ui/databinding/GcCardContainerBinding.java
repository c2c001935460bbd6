/*
 * Holds typed references to a card container whose LinearLayout root carries a Compose view and a
 * bottom status bar that has its own binding. inflate builds the tree and passes it to bind. bind
 * looks up the status bar and wraps it with UnifiedBubbleBottomStatusbarBinding.bind, then finds
 * the Compose view and stores both along with the root. An absent required child makes bind throw
 * a NullPointerException naming that id.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

/**
 * ViewBinding implementation for @{link R.layout.gc_card_container}.
 * If you edit the layout file update appropriately
 */
public final class GcCardContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final UnifiedBubbleBottomStatusbarBinding carouselBottomStatusbar;

  @NonNull
  public final ComposeView carouselComposeView;

  @NonNull
  public final LinearLayout carouselContainer;

  private GcCardContainerBinding(@NonNull LinearLayout rootView,
      @NonNull UnifiedBubbleBottomStatusbarBinding carouselBottomStatusbar,
      @NonNull ComposeView carouselComposeView, @NonNull LinearLayout carouselContainer) {
    this.rootView = rootView;
    this.carouselBottomStatusbar = carouselBottomStatusbar;
    this.carouselComposeView = carouselComposeView;
    this.carouselContainer = carouselContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GcCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GcCardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gc_card_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GcCardContainerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      id = R.id.carousel_bottom_statusbar;
      View carouselBottomStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (carouselBottomStatusbar == null) {
        break missingId;
      }
      // The status bar is wrapped as soon as it is found, before the Compose view is checked, so
      // this nested bind runs even when carousel_compose_view then turns out to be missing.
      UnifiedBubbleBottomStatusbarBinding binding_carouselBottomStatusbar = UnifiedBubbleBottomStatusbarBinding.bind(carouselBottomStatusbar);

      id = R.id.carousel_compose_view;
      ComposeView carouselComposeView = ViewBindings.findChildViewById(rootView, id);
      if (carouselComposeView == null) {
        break missingId;
      }

      // This root cast comes after both lookups, so a missing child is reported before a wrong
      // root type would raise ClassCastException; carouselContainer and rootView end up as the
      // same object.
      LinearLayout carouselContainer = (LinearLayout) rootView;

      return new GcCardContainerBinding((LinearLayout) rootView, binding_carouselBottomStatusbar,
          carouselComposeView, carouselContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
