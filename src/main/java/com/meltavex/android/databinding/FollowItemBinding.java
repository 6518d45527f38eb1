/*
 * Inflates or wraps a single row layout for a user, rooted in a RelativeLayout. It exposes nine
 * child views: text fields for full name, username and bio, a user image, a follows-you label, a
 * follow/following button pair and two containers. Both inflate overloads lead to bind. bind
 * resolves every child by id before constructing anything, so a partly bound row is never
 * returned. Because bind accepts any view, it can also wrap a tree inflated elsewhere, as long as
 * that tree carries all nine ids.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class FollowItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView bio;

  @NonNull
  public final MaterialButton follow;

  @NonNull
  public final MaterialButton following;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final ConstraintLayout fullNameContainer;

  @NonNull
  public final SingleLineTextView isFollowingYou;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final TextView username;

  private FollowItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout actionLayout, @NonNull TextView bio, @NonNull MaterialButton follow,
      @NonNull MaterialButton following, @NonNull TextView fullName,
      @NonNull ConstraintLayout fullNameContainer, @NonNull SingleLineTextView isFollowingYou,
      @NonNull ShapeableImageView userImage, @NonNull TextView username) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.bio = bio;
    this.follow = follow;
    this.following = following;
    this.fullName = fullName;
    this.fullNameContainer = fullNameContainer;
    this.isFollowingYou = isFollowingYou;
    this.userImage = userImage;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FollowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row root receives no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FollowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params built for parent without attaching
    // it; the flag is then applied through addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.follow_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FollowItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in field order, and each assignment to id precedes its lookup, so on a break id
    // names exactly the view that was not found.
    missingId: {
      id = R.id.action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.bio;
      TextView bio = ViewBindings.findChildViewById(rootView, id);
      if (bio == null) {
        break missingId;
      }

      id = R.id.follow;
      MaterialButton follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.following;
      MaterialButton following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.full_name;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.full_name_container;
      ConstraintLayout fullNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullNameContainer == null) {
        break missingId;
      }

      // isFollowingYou is typed as SingleLineTextView, so the view with this id must be that class
      // or a subclass for the generic lookup's assignment to hold.
      id = R.id.is_following_you;
      SingleLineTextView isFollowingYou = ViewBindings.findChildViewById(rootView, id);
      if (isFollowingYou == null) {
        break missingId;
      }

      id = R.id.user_image;
      ShapeableImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a layout with another root type fails here, after all
      // lookups have succeeded.
      return new FollowItemBinding((RelativeLayout) rootView, actionLayout, bio, follow, following,
          fullName, fullNameContainer, isFollowingYou, userImage, username);
    }
    // E.g. if the two containers and buttons before it exist but full_name does not, id is
    // R.id.full_name and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
