/*
 * Binds the conversation fragment's FrameLayout root to its chat RecyclerView, ChatLinearLayout
 * container, floating FrameLayout and background ImageView. inflate builds the view tree and hands
 * its root to bind. bind checks the four ids in declaration order and throws on the first one
 * missing from the tree, so a returned binding always holds four non-null child references.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.ChatLinearLayout;

public final class FragmentNrconversationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ChatLinearLayout conversationContainer;

  @NonNull
  public final FrameLayout floatingCmp;

  @NonNull
  public final ImageView fragmentConversationBackground;

  private FragmentNrconversationBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView chatRecyclerView,
      @NonNull ChatLinearLayout conversationContainer, @NonNull FrameLayout floatingCmp,
      @NonNull ImageView fragmentConversationBackground) {
    this.rootView = rootView;
    this.chatRecyclerView = chatRecyclerView;
    this.conversationContainer = conversationContainer;
    this.floatingCmp = floatingCmp;
    this.fragmentConversationBackground = fragmentConversationBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNrconversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNrconversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, so the view passed to bind is the inflated
    // root itself.
    View root = inflater.inflate(R.layout.fragment_nrconversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNrconversationBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block to the throw, with id left at the value of the
    // failing lookup.
    missingId: {
      // Lookups run in a fixed order, so when several views are absent only the first is reported,
      // here chatRecyclerView.
      id = R.id.chatRecyclerView;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.conversation_container;
      // The found view is assigned to the ChatLinearLayout type with an implicit checked cast. A
      // view of another class under this id fails with ClassCastException rather than the
      // missing-view error.
      ChatLinearLayout conversationContainer = ViewBindings.findChildViewById(rootView, id);
      if (conversationContainer == null) {
        break missingId;
      }

      id = R.id.floating_cmp;
      FrameLayout floatingCmp = ViewBindings.findChildViewById(rootView, id);
      if (floatingCmp == null) {
        break missingId;
      }

      id = R.id.fragment_conversation_background;
      ImageView fragmentConversationBackground = ViewBindings.findChildViewById(rootView, id);
      if (fragmentConversationBackground == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level element is a FrameLayout.
      return new FragmentNrconversationBinding((FrameLayout) rootView, chatRecyclerView,
          conversationContainer, floatingCmp, fragmentConversationBackground);
    }
    // Resolves the numeric id back to its resource name so the message names the view, for example
    // package:id/floating_cmp when the floating_cmp lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
