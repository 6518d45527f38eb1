/*
 * Wraps an inflated user_custom_list_fragment layout with a FrameLayout root, holding its
 * ErrorView, ProgressBar and RecyclerView. inflate builds the layout and delegates to bind. bind
 * resolves the three children in the order error_view, progress, recycler, and either returns the
 * complete binding or throws naming the first child not found.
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
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class UserCustomListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private UserCustomListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCustomListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCustomListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the view stays detached, and the addView below
    // attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.user_custom_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCustomListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break leaves it identifying the absent view. If
    // progress is missing, error_view has already been found, recycler is skipped, and progress is
    // reported.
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

      // This line is reached only when all three views were found. A root that is not a
      // FrameLayout fails this cast with a ClassCastException.
      return new UserCustomListFragmentBinding((FrameLayout) rootView, errorView, progress,
          recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
