/*
 * Binds the attach photo menu entry: a LinearLayout root holding the attach_photo label and an
 * icon. inflate always runs through bind, which resolves both views in order. It either returns a
 * binding with both set or throws naming the first id not found under the root.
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

public final class MenuItemAttachPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView attachPhoto;

  @NonNull
  public final ImageView icon;

  private MenuItemAttachPhotoBinding(@NonNull LinearLayout rootView, @NonNull TextView attachPhoto,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.attachPhoto = attachPhoto;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemAttachPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemAttachPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets the entry's root rather than the parent; the branch
    // below attaches it when asked.
    View root = inflater.inflate(R.layout.menu_item_attach_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemAttachPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The label is checked first, so if both views are absent only attach_photo is named in the
      // exception.
      id = R.id.attach_photo;
      TextView attachPhoto = ViewBindings.findChildViewById(rootView, id);
      if (attachPhoto == null) {
        break missingId;
      }

      // The icon id also appears in the file and media entries; the lookup is scoped to this
      // rootView, which keeps each entry's icon separate.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Both views are non-null here; the root cast needs a LinearLayout at the top of the layout.
      return new MenuItemAttachPhotoBinding((LinearLayout) rootView, attachPhoto, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
