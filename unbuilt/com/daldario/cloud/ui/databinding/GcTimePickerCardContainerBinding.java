/*
 * Binds the time picker card container, a FrameLayout root that wraps a ComposeView. bind casts
 * the root to obtain carouselTimePickerContainer before looking up time_picker_card_compose_view.
 * The container field and getRoot() therefore share one object, and the ComposeView is the only
 * view whose absence raises the missing-view NullPointerException.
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

public final class GcTimePickerCardContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Identical to rootView; filled from the root cast rather than from an id lookup.
   */
  @NonNull
  public final FrameLayout carouselTimePickerContainer;

  @NonNull
  public final ComposeView timePickerCardComposeView;

  private GcTimePickerCardContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout carouselTimePickerContainer,
      @NonNull ComposeView timePickerCardComposeView) {
    this.rootView = rootView;
    this.carouselTimePickerContainer = carouselTimePickerContainer;
    this.timePickerCardComposeView = timePickerCardComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GcTimePickerCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GcTimePickerCardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the container root; the branch below adds
    // it to parent when requested.
    View root = inflater.inflate(R.layout.gc_time_picker_card_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GcTimePickerCardContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Runs before id is assigned. A root that is not a FrameLayout fails here with
      // ClassCastException and never reaches the missing-id message.
      FrameLayout carouselTimePickerContainer = (FrameLayout) rootView;

      // The only lookup here, so whenever the throw is reached, id holds this value.
      id = R.id.time_picker_card_compose_view;
      ComposeView timePickerCardComposeView = ViewBindings.findChildViewById(rootView, id);
      if (timePickerCardComposeView == null) {
        break missingId;
      }

      return new GcTimePickerCardContainerBinding((FrameLayout) rootView,
          carouselTimePickerContainer, timePickerCardComposeView);
    }
    // getResourceName turns the numeric id into a package:id/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
