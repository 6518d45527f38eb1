/*
 * Binds the load_state_view layout, a FrameLayout holding a retry button and a progress bar, to
 * typed fields. inflate creates the layout unattached and adds it to a parent on request. bind
 * then looks up load_state_retry and progress_bar in that order and throws a NullPointerException
 * naming the first one it can't find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class LoadStateViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button loadStateRetry;

  @NonNull
  public final ProgressBar progressBar;

  private LoadStateViewBinding(@NonNull FrameLayout rootView, @NonNull Button loadStateRetry,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadStateRetry = loadStateRetry;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadStateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadStateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so inflate returns this layout's root for bind; passing parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.load_state_view, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadStateViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.load_state_retry;
      Button loadStateRetry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loadStateRetry == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when both lookups succeed.
      return new LoadStateViewBinding((FrameLayout) rootView, loadStateRetry, progressBar);
    }
    // If the retry button is missing, id is load_state_retry and the progress bar lookup never
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
