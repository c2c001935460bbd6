/*
 * Turns the unified_bubble_text layout into a typed binding. The inflate overloads inflate the
 * layout and hand its root to bind, which casts that root to TextView and stores it in both
 * fields.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daldario.cloud.ui.R;

/**
 * The layout root is the TextView itself, so ceBubbleContentTextView and the private root are
 * one view.
 */
public final class UnifiedBubbleTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView ceBubbleContentTextView;

  private UnifiedBubbleTextBinding(@NonNull TextView rootView,
      @NonNull TextView ceBubbleContentTextView) {
    this.rootView = rootView;
    this.ceBubbleContentTextView = ceBubbleContentTextView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedBubbleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout parameters generated from one and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedBubbleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off makes inflate return the layout's own root rather than parent, so
    // bind receives the TextView.
    View root = inflater.inflate(R.layout.unified_bubble_text, parent, false);
    if (attachToParent) {
      // Here parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedBubbleTextBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null from Java fails here with the argument's
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the root is a TextView.
    TextView ceBubbleContentTextView = (TextView) rootView;

    return new UnifiedBubbleTextBinding((TextView) rootView, ceBubbleContentTextView);
  }
}
