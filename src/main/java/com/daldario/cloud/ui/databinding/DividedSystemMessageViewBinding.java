/*
 * Inflates divided_system_message_view into a required parent and binds three children: a left
 * divider, a right divider and a system message text view. bind checks them in the order left,
 * right, message and throws a NullPointerException naming the first missing one. The dividers are
 * typed as plain View, so any view type carrying those IDs is accepted.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.ContentTextView;

public final class DividedSystemMessageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View dividerLeft;

  @NonNull
  public final View dividerRight;

  @NonNull
  public final ContentTextView systemMessage;

  private DividedSystemMessageViewBinding(@NonNull View rootView, @NonNull View dividerLeft,
      @NonNull View dividerRight, @NonNull ContentTextView systemMessage) {
    this.rootView = rootView;
    this.dividerLeft = dividerLeft;
    this.dividerRight = dividerRight;
    this.systemMessage = systemMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividedSystemMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views become children of parent, which is why bind receives the parent rather
    // than a separate root.
    inflater.inflate(R.layout.divided_system_message_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DividedSystemMessageViewBinding bind(@NonNull View rootView) {
    // id keeps the ID being checked so the throw can name it. For example, if both dividers are
    // missing, the message names divider_left, since it is checked first.
    int id;
    missingId: {
      id = R.id.divider_left;
      View dividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (dividerLeft == null) {
        break missingId;
      }

      id = R.id.divider_right;
      View dividerRight = ViewBindings.findChildViewById(rootView, id);
      if (dividerRight == null) {
        break missingId;
      }

      id = R.id.system_message;
      // systemMessage is cast to ContentTextView, so the view with this ID must be of that class
      // or a subclass.
      ContentTextView systemMessage = ViewBindings.findChildViewById(rootView, id);
      if (systemMessage == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded, so every field is non-null.
      return new DividedSystemMessageViewBinding(rootView, dividerLeft, dividerRight, systemMessage);
    }
    // The failure path is shared by all three lookups and differs only in the ID it reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
