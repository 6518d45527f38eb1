/*
 * Binds the reaction_list_fragment layout, whose root is a FrameLayout, to an ErrorView, a
 * ProgressBar and a RecyclerView. Callers inflate through either inflate overload, or call bind on
 * an existing root. bind looks up the three children in the order error_view, progress, recycler
 * and stops at the first one that is missing with a NullPointerException naming it. The resulting
 * instance keeps final references to the root and the three children.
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

public final class ReactionListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * ErrorView is a widget class from this app's widget package. It is looked up under the
   * error_view ID and cast without further checks.
   */
  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private ReactionListFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's root comes back from inflate. When attachToParent is
    // set, addView attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.reaction_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionListFragmentBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it still holds the ID that failed.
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

      // Every child was found. The root must be a FrameLayout, or this cast throws
      // ClassCastException.
      return new ReactionListFragmentBinding((FrameLayout) rootView, errorView, progress, recycler);
    }
    // Builds the message from the resource name of the missing ID, for example the entry for
    // recycler when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
