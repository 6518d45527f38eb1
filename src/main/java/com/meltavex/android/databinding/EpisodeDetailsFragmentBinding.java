/*
 * Binds the episode_details_fragment layout: a CoordinatorLayout root holding a divider, an
 * ErrorView, a progress bar, a RecyclerView, a SocialInputText and a FrameLayout container. bind
 * looks up the six children by id in a fixed order, casting each to its field type, and throws on
 * the first one missing, naming its id. The root appears twice in the result, privately for
 * getRoot and publicly as rootCoordinator; both hold the same object.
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

public final class EpisodeDetailsFragmentBinding implements ViewBinding {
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
   * Not looked up by id: bind fills it with the root itself cast to CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final SocialInputText socialInput;

  @NonNull
  public final FrameLayout suggestContainer;

  private EpisodeDetailsFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull View divider,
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
  public static EpisodeDetailsFragmentBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // A null lookup breaks out of this labelled block, with id left at the failed lookup for the
    // error message.
    missingId: {
      id = R.id.divider;
      // Kept as a plain View, so any view class with this id is accepted and no cast can fail.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_view;
      // ErrorView and SocialInputText are the app's own widget classes; a view of another class
      // under these ids throws ClassCastException here.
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

      // The root is reused rather than searched for, so this step has no null check but requires a
      // CoordinatorLayout root.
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

      // The root is cast again for the private field, so rootView and rootCoordinator end up as
      // the same instance.
      return new EpisodeDetailsFragmentBinding((CoordinatorLayout) rootView, divider, errorView,
          progress, recycler, rootCoordinator, socialInput, suggestContainer);
    }
    // Reached only through a break; if social_input were absent, id would be R.id.social_input and
    // the message would end with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EpisodeDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of parent, and lets parent supply its layout
    // params; attaching is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.episode_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
