/*
 * Binds a status bar made of a status view and a timestamp text view, inflated directly into a
 * caller-supplied parent. inflate attaches the layout's views to parent and makes parent the
 * binding's root. bind then finds both children by id, status first, and fails with a
 * NullPointerException naming the first one absent.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.StatusView;

public final class StatusbarViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final StatusView statusbarStatus;

  @NonNull
  public final AppCompatTextView statusbarTimestamp;

  private StatusbarViewBinding(@NonNull View rootView, @NonNull StatusView statusbarStatus,
      @NonNull AppCompatTextView statusbarTimestamp) {
    this.rootView = rootView;
    this.statusbarStatus = statusbarStatus;
    this.statusbarTimestamp = statusbarTimestamp;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching here lets the following bind on the same parent see these children, which is why
    // the only inflate overload requires a parent.
    inflater.inflate(R.layout.statusbar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static StatusbarViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.statusbar_status;
      StatusView statusbarStatus = ViewBindings.findChildViewById(rootView, id);
      if (statusbarStatus == null) {
        break missingId;
      }

      id = R.id.statusbar_timestamp;
      AppCompatTextView statusbarTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (statusbarTimestamp == null) {
        break missingId;
      }

      // rootView is stored uncast, so it may be any View type, including the parent passed to
      // inflate.
      return new StatusbarViewBinding(rootView, statusbarStatus, statusbarTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
