/*
 * Binds the view shown when no chat is available: a label and a start button inside a
 * linear-layout root. inflate loads the layout without letting the inflater attach it, optionally
 * adds it to parent, then delegates to bind. bind resolves the two children by id and builds the
 * holder. A missing child stops binding with a NullPointerException that names the missing
 * resource.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class NoAvailableChatViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelTextView;

  /**
   * Refers to the same object as the root: bind casts rootView rather than looking it up, so it
   * exists whenever binding succeeds.
   */
  @NonNull
  public final LinearLayout noAvailableChat;

  @NonNull
  public final Button startNewButton;

  private NoAvailableChatViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labelTextView, @NonNull LinearLayout noAvailableChat,
      @NonNull Button startNewButton) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.noAvailableChat = noAvailableChat;
    this.startNewButton = startNewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAvailableChatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoAvailableChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_available_chat_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoAvailableChatViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that failed. For
    // example, a present label but absent button leaves R.id.startNewButton, and the message names
    // that resource.
    missingId: {
      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      LinearLayout noAvailableChat = (LinearLayout) rootView;

      id = R.id.startNewButton;
      Button startNewButton = ViewBindings.findChildViewById(rootView, id);
      if (startNewButton == null) {
        break missingId;
      }

      return new NoAvailableChatViewBinding((LinearLayout) rootView, labelTextView,
          noAvailableChat, startNewButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
