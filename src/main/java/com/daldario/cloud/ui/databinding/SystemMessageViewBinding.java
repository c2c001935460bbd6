/*
 * Binds a system-message text view whose layout is inflated straight into a caller-supplied
 * parent. Unlike a detached inflate, the parent itself becomes the binding's root, and bind then
 * searches it for the required content text view by id.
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

public final class SystemMessageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ContentTextView systemMessage;

  private SystemMessageViewBinding(@NonNull View rootView,
      @NonNull ContentTextView systemMessage) {
    this.rootView = rootView;
    this.systemMessage = systemMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so no addView follows and
    // bind receives parent rather than the layout's own root.
    inflater.inflate(R.layout.system_message_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SystemMessageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.system_message;
      ContentTextView systemMessage = ViewBindings.findChildViewById(rootView, id);
      if (systemMessage == null) {
        break missingId;
      }

      // rootView is kept as given without a cast, so any view type may serve as root.
      return new SystemMessageViewBinding(rootView, systemMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
