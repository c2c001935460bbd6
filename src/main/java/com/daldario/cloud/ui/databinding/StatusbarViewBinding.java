/*
 * Binds a status bar made of a participant name, a StatusView and a timestamp, whose views are
 * inflated straight into a parent the caller supplies. The parent becomes the root of the binding:
 * inflate adds the views of the layout to it and then binds the parent itself. bind works on any
 * view that already contains the three ids and throws if one is missing.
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

/**
 * ViewBinding implementation for @{link R.layout.statusbar_view}.
 * If you edit the layout file update appropriately
 */
public final class StatusbarViewBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever container the views were added to, not a
   * type fixed by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView statusbarParticipantName;

  @NonNull
  public final StatusView statusbarStatus;

  @NonNull
  public final AppCompatTextView statusbarTimestamp;

  private StatusbarViewBinding(@NonNull View rootView,
      @NonNull AppCompatTextView statusbarParticipantName, @NonNull StatusView statusbarStatus,
      @NonNull AppCompatTextView statusbarTimestamp) {
    this.rootView = rootView;
    this.statusbarParticipantName = statusbarParticipantName;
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
    // The annotation does not stop a null at runtime, so this check fails fast with a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, the inflater adds the views to parent and returns
    // parent, so the binding is built over parent rather than over a new root.
    inflater.inflate(R.layout.statusbar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static StatusbarViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      id = R.id.statusbar_participant_name;
      AppCompatTextView statusbarParticipantName = ViewBindings.findChildViewById(rootView, id);
      if (statusbarParticipantName == null) {
        break missingId;
      }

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

      return new StatusbarViewBinding(rootView, statusbarParticipantName, statusbarStatus,
          statusbarTimestamp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
