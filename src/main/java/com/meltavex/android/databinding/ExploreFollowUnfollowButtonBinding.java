/*
 * Binds a two-button layout whose views are inflated straight into a caller-supplied parent,
 * exposing the follow and unfollow buttons. The only inflate overload attaches the layout to
 * parent and then binds against parent itself, so getRoot returns that parent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class ExploreFollowUnfollowButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton follow;

  @NonNull
  public final MaterialButton unfollow;

  private ExploreFollowUnfollowButtonBinding(@NonNull View rootView,
      @NonNull MaterialButton follow, @NonNull MaterialButton unfollow) {
    this.rootView = rootView;
    this.follow = follow;
    this.unfollow = unfollow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExploreFollowUnfollowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because it becomes the binding's root; null fails fast with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, and bind then searches
    // parent for them.
    inflater.inflate(R.layout.explore_follow_unfollow_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ExploreFollowUnfollowButtonBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.follow;
      MaterialButton follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.unfollow;
      MaterialButton unfollow = ViewBindings.findChildViewById(rootView, id);
      if (unfollow == null) {
        break missingId;
      }

      return new ExploreFollowUnfollowButtonBinding(rootView, follow, unfollow);
    }
    // id names the first button not found; follow is checked before unfollow, so a layout lacking
    // both reports follow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
