/*
 * Binds chat_header_view, whose FrameLayout root holds one text view, date_separator. The inflate
 * overloads build the layout without attaching it, optionally add it to a parent, and then pass
 * the new root to bind. bind throws if the child is missing or, through the cast, if the root is
 * not a FrameLayout.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class ChatHeaderViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView dateSeparator;

  private ChatHeaderViewBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView dateSeparator) {
    this.rootView = rootView;
    this.dateSeparator = dateSeparator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, so the parent is used only for layout parameters,
   * and addView does the attaching when it is requested.
   */
  @NonNull
  public static ChatHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_header_view, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatHeaderViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_separator;
      AppCompatTextView dateSeparator = ViewBindings.findChildViewById(rootView, id);
      if (dateSeparator == null) {
        break missingId;
      }

      // The cast runs only after date_separator is found, so a root of the wrong type fails here
      // with a ClassCastException rather than the missing-ID error.
      return new ChatHeaderViewBinding((FrameLayout) rootView, dateSeparator);
    }
    // Reached only when date_separator is absent, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
