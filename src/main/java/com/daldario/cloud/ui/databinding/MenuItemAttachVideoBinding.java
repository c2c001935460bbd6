/*
 * Binds a linear-layout menu row holding a text view and an icon, so callers get typed references
 * instead of repeated lookups. Either inflate overload loads the row layout and hands its root to
 * bind, which looks up each required child by id and builds the immutable holder. bind can also be
 * called directly on a view inflated elsewhere. A missing child aborts binding with a
 * NullPointerException naming its resource.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class MenuItemAttachVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attachVideo;

  @NonNull
  public final ImageView icon;

  private MenuItemAttachVideoBinding(@NonNull LinearLayout rootView, @NonNull TextView attachVideo,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.attachVideo = attachVideo;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemAttachVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemAttachVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself; parent only supplies layout parameters here.
    // The root is added afterwards when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.menu_item_attach_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemAttachVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.attach_video;
      TextView attachVideo = ViewBindings.findChildViewById(rootView, id);
      if (attachVideo == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new MenuItemAttachVideoBinding((LinearLayout) rootView, attachVideo, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
