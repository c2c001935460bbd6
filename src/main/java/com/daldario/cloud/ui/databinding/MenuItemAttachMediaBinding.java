/*
 * Binds the attach media menu entry: a LinearLayout root with a label and an icon. inflate creates
 * the tree and passes its root to bind. bind checks attach_media, then icon, and throws a
 * NullPointerException carrying the first missing id's resource name.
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

public final class MenuItemAttachMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attachMedia;

  @NonNull
  public final ImageView icon;

  private MenuItemAttachMediaBinding(@NonNull LinearLayout rootView, @NonNull TextView attachMedia,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.attachMedia = attachMedia;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemAttachMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemAttachMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the returned root is the entry itself;
    // attaching happens only through the addView below.
    View root = inflater.inflate(R.layout.menu_item_attach_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemAttachMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before icon, so if both are missing the message names attach_media.
      id = R.id.attach_media;
      TextView attachMedia = ViewBindings.findChildViewById(rootView, id);
      if (attachMedia == null) {
        break missingId;
      }

      // Same id as in the other attach entries; the search stays inside this entry's root, so it
      // does not pick up another entry's icon.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException rather than the
      // missing-view message.
      return new MenuItemAttachMediaBinding((LinearLayout) rootView, attachMedia, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
