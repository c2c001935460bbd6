/*
 * Binds a layout whose root is itself the scroll-down button, so there are no children to look up.
 * inflate loads it detached, optionally adds it to parent, and calls bind, which only null-checks
 * and casts the root.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.daldario.cloud.ui.R;

public final class ScrollButtonBinding implements ViewBinding {
  @NonNull
  private final AppCompatButton rootView;

  /**
   * Same object as the root; getRoot and this field both return the button.
   */
  @NonNull
  public final AppCompatButton scrollDownFb;

  private ScrollButtonBinding(@NonNull AppCompatButton rootView,
      @NonNull AppCompatButton scrollDownFb) {
    this.rootView = rootView;
    this.scrollDownFb = scrollDownFb;
  }

  @Override
  @NonNull
  public AppCompatButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scroll_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if rootView is not an AppCompatButton. No id lookup happens, so
    // the missing-view message never applies here.
    AppCompatButton scrollDownFb = (AppCompatButton) rootView;

    return new ScrollButtonBinding((AppCompatButton) rootView, scrollDownFb);
  }
}
