/*
 * Gives typed access to a time picker card: a LinearLayout root holding a Compose view for the
 * picker and a bottom status bar wrapped in its own binding. Both inflate overloads build the tree
 * and route it through bind. bind checks the root type, wraps the status bar, finds the Compose
 * view and fills the holder. A missing status bar or Compose view ends bind with a
 * NullPointerException naming the absent id.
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
 * ViewBinding implementation for @{link R.layout.gc_time_picker_card_container}.
 * If you edit the layout file update appropriately
 */
public final class GcTimePickerCardContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, because bind passes the same cast view for this field and for
   * rootView.
   */
  @NonNull
  public final LinearLayout carouselTimePickerContainer;

  @NonNull
  public final UnifiedBubbleBottomStatusbarBinding timePickerCardBottomStatusbar;

  @NonNull
  public final ComposeView timePickerCardComposeView;

  private GcTimePickerCardContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout carouselTimePickerContainer,
      @NonNull UnifiedBubbleBottomStatusbarBinding timePickerCardBottomStatusbar,
      @NonNull ComposeView timePickerCardComposeView) {
    this.rootView = rootView;
    this.carouselTimePickerContainer = carouselTimePickerContainer;
    this.timePickerCardBottomStatusbar = timePickerCardBottomStatusbar;
    this.timePickerCardComposeView = timePickerCardComposeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GcTimePickerCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GcTimePickerCardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached even when a parent is given, with parent only supplying layout
    // params. Attachment is a separate addView, so bind always receives the inflated root, not the
    // parent.
    View root = inflater.inflate(R.layout.gc_time_picker_card_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GcTimePickerCardContainerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // Cast first, ahead of the lookups, so a root that is not a LinearLayout raises
      // ClassCastException before any child is checked.
      LinearLayout carouselTimePickerContainer = (LinearLayout) rootView;

      id = R.id.time_picker_card_bottom_statusbar;
      View timePickerCardBottomStatusbar = ViewBindings.findChildViewById(rootView, id);
      if (timePickerCardBottomStatusbar == null) {
        break missingId;
      }
      UnifiedBubbleBottomStatusbarBinding binding_timePickerCardBottomStatusbar = UnifiedBubbleBottomStatusbarBinding.bind(timePickerCardBottomStatusbar);

      id = R.id.time_picker_card_compose_view;
      ComposeView timePickerCardComposeView = ViewBindings.findChildViewById(rootView, id);
      if (timePickerCardComposeView == null) {
        break missingId;
      }

      return new GcTimePickerCardContainerBinding((LinearLayout) rootView,
          carouselTimePickerContainer, binding_timePickerCardBottomStatusbar,
          timePickerCardComposeView);
    }
    // Only reached through break missingId. For example, if time_picker_card_compose_view is
    // absent, id still holds it because it was assigned just before the failed lookup, and the
    // message ends with <package>:id/time_picker_card_compose_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
