/*
 * Binds a frame-layout container holding one required spinner-style progress bar. Both inflate
 * overloads end in bind: the layout is inflated detached, added to parent only when attachToParent
 * is set, and then searched for the spinner by id. When the spinner is absent, bind throws a
 * NullPointerException whose message carries the resource name of the missing id.
 */
package com.daldario.cloud.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldario.cloud.ui.R;

public final class ProgressSpinnerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressSpinner;

  private ProgressSpinnerViewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressSpinner) {
    this.rootView = rootView;
    this.progressSpinner = progressSpinner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressSpinnerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_spinner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child still throws even though the root has
    // already been attached to parent.
    return bind(root);
  }

  @NonNull
  public static ProgressSpinnerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      return new ProgressSpinnerViewBinding((FrameLayout) rootView, progressSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
