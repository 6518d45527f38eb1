/*
 * Gives typed references to the views of the comment_post_fragment layout, whose root is a
 * CoordinatorLayout. The inflate overloads inflate the layout and defer to bind, which looks up
 * seven children by ID in a fixed order and aborts on the first one missing. The root is stored
 * twice, as rootView behind getRoot and as the public rootCoordinator field, so both reach the
 * same CoordinatorLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;
import com.meltavex.android.widget.SocialInputText;

public final class CommentPostFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as plain View, and bind does no cast for it, so the divider may be any view class in the
   * layout.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Never looked up: bind sets it by casting the root, so it cannot trigger the missing-view
   * exception.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final SocialInputText socialInput;

  @NonNull
  public final FrameLayout suggestContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private CommentPostFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull View divider,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull CoordinatorLayout rootCoordinator, @NonNull SocialInputText socialInput,
      @NonNull FrameLayout suggestContainer, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.divider = divider;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.rootCoordinator = rootCoordinator;
    this.socialInput = socialInput;
    this.suggestContainer = suggestContainer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentPostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentPostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes inflate return the layout root while taking
    // layout params from parent; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.comment_post_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentPostFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      // Lookups run in field order and stop at the first null, so no later view is searched once
      // one is missing.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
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
      // This step leaves id untouched, since a cast of the root cannot be missing; a root of the
      // wrong type ends in ClassCastException instead.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;
      id = R.id.social_input;
      SocialInputText socialInput = (SocialInputText) ViewBindings.findChildViewById(rootView, id);
      if (socialInput == null) {
        break missingId;
      }
      id = R.id.suggest_container;
      FrameLayout suggestContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (suggestContainer == null) {
        break missingId;
      }
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }
      return new CommentPostFragmentBinding((CoordinatorLayout) rootView, divider, errorView,
          progress, recycler, rootCoordinator, socialInput, suggestContainer, swipeRefresh);
    }
    // Example: if swipe_refresh is absent, the six earlier lookups succeed, id holds
    // R.id.swipe_refresh, and its full resource name is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
