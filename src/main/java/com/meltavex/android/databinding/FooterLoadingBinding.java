/*
 * Binds a loading footer made of a retry button and a progress bar. The footer is inflated
 * straight into a required parent, which then serves as the binding root. bind resolves the button
 * first and the progress bar second and returns the holder only when both exist.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class FooterLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button loadStateRetry;

  @NonNull
  public final ProgressBar progressBar;

  private FooterLoadingBinding(@NonNull View rootView, @NonNull Button loadStateRetry,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadStateRetry = loadStateRetry;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent throws immediately with the message "parent", before any inflation work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the footer views to it, which is
    // why parent, not a new root, is bound next.
    inflater.inflate(R.layout.footer_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static FooterLoadingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.load_state_retry;
      Button loadStateRetry = ViewBindings.findChildViewById(rootView, id);
      if (loadStateRetry == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FooterLoadingBinding(rootView, loadStateRetry, progressBar);
    }
    // If load_state_retry is missing, the progress bar is never looked up, so the message reports
    // only that first gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
