/*
 * Inflates or wraps the feed screen layout and exposes its coordinator root with an error view,
 * progress bar, list and swipe-refresh container. Both inflate overloads end in bind. bind
 * resolves the four id-based children in a fixed order and throws, naming the first missing one.
 * The root coordinator is exposed twice, through getRoot and through rootCoordinator, and both
 * refer to the same object.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class FeedFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FeedFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull ErrorView errorView,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull CoordinatorLayout rootCoordinator, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.rootCoordinator = rootCoordinator;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree; nothing is added to any hierarchy, so the caller must place getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so bind always receives the layout root;
    // with the flag true, parent must be non-null.
    View root = inflater.inflate(R.layout.feed_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedFragmentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // rootCoordinator is the root view itself rather than a looked-up child, so it needs no null
      // check and can never be the id reported as missing; it does require the root to be a
      // CoordinatorLayout.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new FeedFragmentBinding((CoordinatorLayout) rootView, errorView, progress, recycler,
          rootCoordinator, swipeRefresh);
    }
    // id holds whatever was assigned last before the break, e.g. R.id.swipe_refresh when the first
    // three lookups succeeded and only that one failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
