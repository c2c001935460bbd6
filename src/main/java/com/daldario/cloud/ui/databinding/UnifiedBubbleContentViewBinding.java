/*
 * Binds the unified bubble content: four ConstraintLayout barriers, a background LinearLayout, a
 * Compose icon host and two ViewStubs for text and details. inflate adds the views of the layout
 * into a required parent and binds that parent, so the parent becomes the root. bind looks up all
 * eight children in a fixed order and throws on the first one missing.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

/**
 * ViewBinding implementation for @{link R.layout.unified_bubble_content_view}.
 * If you edit the layout file update appropriately
 */
public final class UnifiedBubbleContentViewBinding implements ViewBinding {
  /**
   * Whatever container the content was inflated into; no type specific to this layout is assumed
   * for it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrierBubbleBottom;

  @NonNull
  public final Barrier barrierIconBottom;

  @NonNull
  public final Barrier barrierIconEnd;

  @NonNull
  public final Barrier barrierIconStart;

  @NonNull
  public final LinearLayout ceBubbleBack;

  /**
   * A ViewStub reference is useful only until the stub is inflated, because inflating removes the
   * stub from the hierarchy. After that, this field points to a detached view, and the inflated
   * content must be reached another way.
   */
  @NonNull
  public final ViewStub ceBubbleDetailsStub;

  @NonNull
  public final ComposeView ceBubbleIcon;

  /**
   * The same ViewStub rule as for ceBubbleDetailsStub applies: once this stub has been inflated,
   * the field no longer refers to anything in the live hierarchy.
   */
  @NonNull
  public final ViewStub ceBubbleTextStub;

  private UnifiedBubbleContentViewBinding(@NonNull View rootView,
      @NonNull Barrier barrierBubbleBottom, @NonNull Barrier barrierIconBottom,
      @NonNull Barrier barrierIconEnd, @NonNull Barrier barrierIconStart,
      @NonNull LinearLayout ceBubbleBack, @NonNull ViewStub ceBubbleDetailsStub,
      @NonNull ComposeView ceBubbleIcon, @NonNull ViewStub ceBubbleTextStub) {
    this.rootView = rootView;
    this.barrierBubbleBottom = barrierBubbleBottom;
    this.barrierIconBottom = barrierIconBottom;
    this.barrierIconEnd = barrierIconEnd;
    this.barrierIconStart = barrierIconStart;
    this.ceBubbleBack = ceBubbleBack;
    this.ceBubbleDetailsStub = ceBubbleDetailsStub;
    this.ceBubbleIcon = ceBubbleIcon;
    this.ceBubbleTextStub = ceBubbleTextStub;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnifiedBubbleContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at runtime despite the annotation, before any inflation, with the
    // message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Adds the content views into parent and returns parent, so bind then searches parent, which
    // becomes what getRoot returns.
    inflater.inflate(R.layout.unified_bubble_content_view, parent);
    return bind(parent);
  }

  @NonNull
  public static UnifiedBubbleContentViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id left in id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absence. If both barrier_icon_end and
      // ce_bubble_icon are missing, only barrier_icon_end appears in the error, because id is
      // overwritten just before each lookup.
      id = R.id.barrier_bubble_bottom;
      Barrier barrierBubbleBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBubbleBottom == null) {
        break missingId;
      }

      id = R.id.barrier_icon_bottom;
      Barrier barrierIconBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierIconBottom == null) {
        break missingId;
      }

      id = R.id.barrier_icon_end;
      Barrier barrierIconEnd = ViewBindings.findChildViewById(rootView, id);
      if (barrierIconEnd == null) {
        break missingId;
      }

      id = R.id.barrier_icon_start;
      Barrier barrierIconStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierIconStart == null) {
        break missingId;
      }

      id = R.id.ce_bubble_back;
      LinearLayout ceBubbleBack = ViewBindings.findChildViewById(rootView, id);
      if (ceBubbleBack == null) {
        break missingId;
      }

      id = R.id.ce_bubble_details_stub;
      ViewStub ceBubbleDetailsStub = ViewBindings.findChildViewById(rootView, id);
      if (ceBubbleDetailsStub == null) {
        break missingId;
      }

      id = R.id.ce_bubble_icon;
      ComposeView ceBubbleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ceBubbleIcon == null) {
        break missingId;
      }

      id = R.id.ce_bubble_text_stub;
      ViewStub ceBubbleTextStub = ViewBindings.findChildViewById(rootView, id);
      if (ceBubbleTextStub == null) {
        break missingId;
      }

      return new UnifiedBubbleContentViewBinding(rootView, barrierBubbleBottom, barrierIconBottom,
          barrierIconEnd, barrierIconStart, ceBubbleBack, ceBubbleDetailsStub, ceBubbleIcon,
          ceBubbleTextStub);
    }
    // Reached only by a break, so id is always the resource that failed its lookup, and
    // getResourceName turns it into a readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
