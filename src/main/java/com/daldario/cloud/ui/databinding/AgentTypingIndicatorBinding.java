/*
 * Wraps the agent typing indicator layout so callers reach its three dot views, the Compose avatar
 * host and the dots container through typed fields instead of repeated id lookups. Both inflate
 * overloads build the view tree and hand it to bind, which finds each required child and
 * constructs a holder whose fields are all final. bind can also be called directly on a view
 * inflated elsewhere. The root must be a LinearLayout and every child must be present, or bind
 * throws.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

/**
 * ViewBinding implementation for @{link R.layout.agent_typing_indicator}.
 * If you edit the layout file update appropriately
 */
public final class AgentTypingIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it for both, so this field is the
   * root under its layout id.
   */
  @NonNull
  public final LinearLayout agentTypingIndicatorView;

  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final ComposeView typingIndicatorAvatar;

  @NonNull
  public final LinearLayout typingIndicatorDotsContainer;

  private AgentTypingIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout agentTypingIndicatorView, @NonNull View dot1, @NonNull View dot2,
      @NonNull View dot3, @NonNull ComposeView typingIndicatorAvatar,
      @NonNull LinearLayout typingIndicatorDotsContainer) {
    this.rootView = rootView;
    this.agentTypingIndicatorView = agentTypingIndicatorView;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.typingIndicatorAvatar = typingIndicatorAvatar;
    this.typingIndicatorDotsContainer = typingIndicatorDotsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgentTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML layout params of the root are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AgentTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for parent without
    // adding the view; the explicit addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.agent_typing_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgentTypingIndicatorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException instead of the missing-view error.
      LinearLayout agentTypingIndicatorView = (LinearLayout) rootView;

      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.typing_indicator_avatar;
      ComposeView typingIndicatorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (typingIndicatorAvatar == null) {
        break missingId;
      }

      id = R.id.typing_indicator_dots_container;
      LinearLayout typingIndicatorDotsContainer = ViewBindings.findChildViewById(rootView, id);
      if (typingIndicatorDotsContainer == null) {
        break missingId;
      }

      return new AgentTypingIndicatorBinding((LinearLayout) rootView, agentTypingIndicatorView,
          dot1, dot2, dot3, typingIndicatorAvatar, typingIndicatorDotsContainer);
    }
    // Reached only through a break, with id holding the first absent child: with dot2 absent, the
    // message reads Missing required view with ID: <package>:id/dot2, and dot3 is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
