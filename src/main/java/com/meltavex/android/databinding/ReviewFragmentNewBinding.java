/*
 * Binds the review_fragment_new layout, a CoordinatorLayout root containing an ErrorView, a
 * ProgressBar, a RecyclerView, an ExtendedFloatingActionButton and a SwipeRefreshLayout. inflate
 * builds the tree and passes its root to bind, which looks the children up in order and reports
 * the first missing id through a NullPointerException. Otherwise bind constructs the binding with
 * the root held as both rootView and rootCoordinator.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class ReviewFragmentNewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Same object as the root returned by getRoot; bind casts it rather than looking it up.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final ExtendedFloatingActionButton rootFab;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ReviewFragmentNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull CoordinatorLayout rootCoordinator, @NonNull ExtendedFloatingActionButton rootFab,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.rootCoordinator = rootCoordinator;
    this.rootFab = rootFab;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewFragmentNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout params are not resolved against a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewFragmentNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.review_fragment_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewFragmentNewBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that a break leaves it naming the missing view; the first
    // absent id in this order is the one reported.
    int id;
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

      // A cast, not a lookup: id is unchanged, and a root of another type throws
      // ClassCastException instead of the missing-view exception.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      id = R.id.root_fab;
      ExtendedFloatingActionButton rootFab =
          (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (rootFab == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as rootCoordinator.
      return new ReviewFragmentNewBinding((CoordinatorLayout) rootView, errorView, progress,
          recycler, rootCoordinator, rootFab, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
