/*
 * Binds the post details layout to typed view fields. The inflate methods inflate that layout and
 * pass its root to bind. bind looks up each required child by id, stops at the first one it cannot
 * find, and otherwise builds the binding through the private constructor. The root must be a
 * CoordinatorLayout, and it is stored twice: privately for getRoot and publicly as
 * rootCoordinator. Every field is final and set once, so a binding never points at views from
 * another inflation.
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
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;
import com.meltavex.android.widget.SocialInputText;

public final class PostDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Same object as the root view. bind obtains it by casting rather than by an id lookup, so it
   * can never be the view reported as missing.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final SocialInputText socialInput;

  @NonNull
  public final FrameLayout suggestContainer;

  private PostDetailsFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull View divider,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull CoordinatorLayout rootCoordinator, @NonNull SocialInputText socialInput,
      @NonNull FrameLayout suggestContainer) {
    this.rootView = rootView;
    this.divider = divider;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.rootCoordinator = rootCoordinator;
    this.socialInput = socialInput;
    this.suggestContainer = suggestContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent.addView is called
   * on it directly.
   */
  @NonNull
  public static PostDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent resolve the root's layout params.
    // The view is then added only when the caller asked for it.
    View root = inflater.inflate(R.layout.post_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostDetailsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so after a break id still names the view that was
    // not found. The return at the end of the block is the only path that skips the throw.
    missingId: {
      id = R.id.divider;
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

      // A root that is not a CoordinatorLayout fails here with a ClassCastException, not with the
      // missing-view exception below.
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

      return new PostDetailsFragmentBinding((CoordinatorLayout) rootView, divider, errorView,
          progress, recycler, rootCoordinator, socialInput, suggestContainer);
    }
    // getResourceName gives the package:type/entry form, so a layout without the progress bar ends
    // the message with something like package:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
