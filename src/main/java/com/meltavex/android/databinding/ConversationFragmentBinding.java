/*
 * Binds the conversation screen layout, whose root is a CoordinatorLayout, to typed fields for its
 * error view, progress bar, list, swipe-to-refresh container and the root itself. inflate builds
 * the view tree and passes it to bind. bind looks up the children by ID and throws if one is
 * absent, so a built instance never holds a null field.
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

public final class ConversationFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * The same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ConversationFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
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
  public final CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root. Attaching is done by the addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.conversation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // The id set before each lookup survives the break, so the exception after the block names the
    // view that was not found. Views are checked in this order: error_view, progress, recycler,
    // then swipe_refresh.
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

      // Taken from the root instead of found by ID, so it has no null check and can never be the
      // view reported as missing. A root of any other type throws ClassCastException here.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new ConversationFragmentBinding((CoordinatorLayout) rootView, errorView, progress,
          recycler, rootCoordinator, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
