/*
 * Binds a follow/unfollow button pair inflated directly into a caller's parent view, which serves
 * as the binding root. inflate adds the layout to parent and then calls bind on parent. bind finds
 * both buttons by id or throws, naming the first one absent.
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

public final class FollowUnfollowButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton follow;

  @NonNull
  public final MaterialButton unfollow;

  private FollowUnfollowButtonBinding(@NonNull View rootView, @NonNull MaterialButton follow,
      @NonNull MaterialButton unfollow) {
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
  public static FollowUnfollowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflation, since parent is both the attach target and the
    // returned root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.follow_unfollow_button, parent);
    // bind receives parent rather than a separate inflated root, so getRoot later returns parent.
    return bind(parent);
  }

  @NonNull
  public static FollowUnfollowButtonBinding bind(@NonNull View rootView) {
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

      return new FollowUnfollowButtonBinding(rootView, follow, unfollow);
    }
    // Reached only when follow or unfollow was not found; id holds whichever lookup ran last,
    // follow first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
