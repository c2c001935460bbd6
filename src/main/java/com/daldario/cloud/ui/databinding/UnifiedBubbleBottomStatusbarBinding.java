/*
 * Binds a layout consisting solely of a bottom status bar view, which serves as both root and
 * exposed field. inflate loads it detached, adds it to parent only when attachToParent is true,
 * and passes it to bind. bind does no id lookup: it rejects a null root and casts it.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.BottomStatusbarView;

public final class UnifiedBubbleBottomStatusbarBinding implements ViewBinding {
  @NonNull
  private final BottomStatusbarView rootView;

  /**
   * Identical reference to rootView; bind assigns both from the same cast.
   */
  @NonNull
  public final BottomStatusbarView ceBubbleBottomStatusbar;

  private UnifiedBubbleBottomStatusbarBinding(@NonNull BottomStatusbarView rootView,
      @NonNull BottomStatusbarView ceBubbleBottomStatusbar) {
    this.rootView = rootView;
    this.ceBubbleBottomStatusbar = ceBubbleBottomStatusbar;
  }

  @Override
  @NonNull
  public BottomStatusbarView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedBubbleBottomStatusbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedBubbleBottomStatusbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.unified_bubble_bottom_statusbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedBubbleBottomStatusbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type, such as one inflated from a different layout, fails here with
    // ClassCastException.
    BottomStatusbarView ceBubbleBottomStatusbar = (BottomStatusbarView) rootView;

    return new UnifiedBubbleBottomStatusbarBinding((BottomStatusbarView) rootView,
        ceBubbleBottomStatusbar);
  }
}
