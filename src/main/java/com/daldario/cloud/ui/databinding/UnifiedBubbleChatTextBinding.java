/*
 * Binds a layout whose single view, a chat text view, is both root and the exposed field. The
 * inflate overloads load it without attaching, optionally add it to parent, then call bind. bind
 * null-checks and casts the root with no child lookup.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daldario.cloud.ui.R;
import com.daldario.cloud.ui.views.ChatTextView;

public final class UnifiedBubbleChatTextBinding implements ViewBinding {
  @NonNull
  private final ChatTextView rootView;

  @NonNull
  public final ChatTextView ceBubbleContentChatText;

  private UnifiedBubbleChatTextBinding(@NonNull ChatTextView rootView,
      @NonNull ChatTextView ceBubbleContentChatText) {
    this.rootView = rootView;
    this.ceBubbleContentChatText = ceBubbleContentChatText;
  }

  @Override
  @NonNull
  public ChatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedBubbleChatTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnifiedBubbleChatTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent, if given, only shapes layout parameters; attachment happens in the next step.
    View root = inflater.inflate(R.layout.unified_bubble_chat_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnifiedBubbleChatTextBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what keeps a null root from producing
    // a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ChatTextView ceBubbleContentChatText = (ChatTextView) rootView;

    return new UnifiedBubbleChatTextBinding((ChatTextView) rootView, ceBubbleContentChatText);
  }
}
