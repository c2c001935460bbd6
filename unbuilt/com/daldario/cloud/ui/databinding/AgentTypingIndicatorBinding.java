/*
 * Binds the agent_typing_indicator layout, whose LinearLayout root is also exposed as
 * agentTypingIndicatorView and contains three child views, dot1, dot2 and dot3. The inflate
 * overloads inflate the layout without attaching it, optionally add it to a parent, and then call
 * bind, which casts the root and looks up the dots in order. The first dot that cannot be found
 * stops binding with a NullPointerException naming its resource ID.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class AgentTypingIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout agentTypingIndicatorView;

  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  private AgentTypingIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout agentTypingIndicatorView, @NonNull View dot1, @NonNull View dot2,
      @NonNull View dot3) {
    this.rootView = rootView;
    this.agentTypingIndicatorView = agentTypingIndicatorView;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgentTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false keeps the inflater from attaching, so the parent only provides layout
   * parameters. When attachToParent is true, a null parent throws a NullPointerException at
   * addView.
   */
  @NonNull
  public static AgentTypingIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.agent_typing_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgentTypingIndicatorBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, and the cast fails with a ClassCastException before any dot
    // lookup when it is not. agentTypingIndicatorView and the root are the same object.
    LinearLayout agentTypingIndicatorView = (LinearLayout) rootView;

    int id;
    missingId: {
      // The dots are typed as plain View, so a child of any view class carrying these IDs
      // satisfies the lookups.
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

      // Reached only when all three dots were found, so every field is non-null.
      return new AgentTypingIndicatorBinding((LinearLayout) rootView, agentTypingIndicatorView,
          dot1, dot2, dot3);
    }
    // For example, if only dot3 is absent, id still holds dot3's ID here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
