/*
 * Wraps the user_statics_fragment layout so callers reach its error view, progress bar and
 * recycler through typed fields instead of repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds each required child, throws if one is absent, and
 * otherwise creates a binding whose fields never change. bind can also be called directly on a
 * tree that was inflated elsewhere.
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
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class UserStaticsFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Holds the same object as rootView, because bind casts the root itself rather than searching
   * for it, so this field and getRoot return one CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  private UserStaticsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler, @NonNull CoordinatorLayout rootCoordinator) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.rootCoordinator = rootCoordinator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserStaticsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserStaticsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false still lets the inflater use parent to build layout parameters
    // for the root, and leaves adding it to the flag; parent must be non-null whenever
    // attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.user_statics_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserStaticsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break out of this labeled block it names
    // the view that was not found; lookups run in the listed order, so only the first missing view
    // is reported.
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

      // The root is cast rather than looked up, so a layout whose root is not a CoordinatorLayout
      // fails here with a ClassCastException rather than the missing-view message below.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      return new UserStaticsFragmentBinding((CoordinatorLayout) rootView, errorView, progress,
          recycler, rootCoordinator);
    }
    // getResourceName returns package:type/entry, so a missing recycler produces a message ending
    // in com.meltavex.android:id/recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
