/*
 * Wraps the inflated activity log fragment layout, exposing its root FrameLayout and four required
 * child views as final fields. Callers either go through one of the two inflate methods, both of
 * which end in bind, or pass an already inflated view straight to bind. bind resolves each child
 * by resource ID and either builds the binding or throws, so an instance only exists once every
 * view was found.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class ActivityLogFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Only reached from bind, which has already checked each view for null and cast it to its
   * declared type.
   */
  private ActivityLogFragmentBinding(@NonNull final FrameLayout rootView,
      @NonNull final ErrorView errorView, @NonNull final ProgressBar progress,
      @NonNull final RecyclerView recycler, @NonNull final SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the inflated view rather than the parent, while a
    // non-null parent still supplies its layout params; attaching is then done by hand so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_log_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first view not found; for example, if only the recycler is absent, id still holds
    // R.id.recycler when the exception below is built.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new ActivityLogFragmentBinding((FrameLayout) rootView, errorView, progress, recycler,
          swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
