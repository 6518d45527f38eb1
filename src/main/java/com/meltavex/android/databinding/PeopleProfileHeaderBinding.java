/*
 * Gives typed, non-null references to the views of the profile header layout, which is inflated
 * straight into a caller-supplied parent. inflate adds the layout's content to that parent and
 * then binds the parent itself, so getRoot returns the parent rather than a view the layout
 * created. bind uses the same stop-at-the-first-missing-id lookup as the fragment binding. Every
 * id it requires is also required there.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.ui.profile.ProfileBioTextView;
import com.meltavex.android.widget.SingleLineTextView;

public final class PeopleProfileHeaderBinding implements ViewBinding {
  /**
   * Kept as a plain View because bind accepts any root without a cast. After inflate, this is the
   * parent ViewGroup, not a view declared in the header layout.
   */
  @NonNull
  private final View rootView;

  /**
   * Each public field is assigned once by the constructor from a lookup that bind has already
   * null-checked, so it stays non-null and unchanged for the life of this object.
   */
  @NonNull
  public final LinearLayout actionButtonContainer;

  @NonNull
  public final MaterialButton blocked;

  @NonNull
  public final MaterialButton follow;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final RelativeLayout followersStatContainer;

  @NonNull
  public final MaterialButton following;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final RelativeLayout followingStatContainer;

  @NonNull
  public final RecyclerView iconItemsContainer;

  @NonNull
  public final SingleLineTextView isFollowingYou;

  @NonNull
  public final MaterialButton message;

  @NonNull
  public final TextView name;

  @NonNull
  public final MaterialButton notification;

  @NonNull
  public final LinearLayout profileUserDetails;

  @NonNull
  public final TextView role;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final RecyclerView userBadgesList;

  @NonNull
  public final ProfileBioTextView userBio;

  @NonNull
  public final AppCompatImageView userCover;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final SingleLineTextView userName;

  /**
   * Private, so only bind creates instances. Arguments are positional and several share a type
   * (five MaterialButton, four TextView), so their order must match the call in bind.
   */
  private PeopleProfileHeaderBinding(@NonNull View rootView,
      @NonNull LinearLayout actionButtonContainer, @NonNull MaterialButton blocked,
      @NonNull MaterialButton follow, @NonNull TextView followersCount,
      @NonNull RelativeLayout followersStatContainer, @NonNull MaterialButton following,
      @NonNull TextView followingCount, @NonNull RelativeLayout followingStatContainer,
      @NonNull RecyclerView iconItemsContainer, @NonNull SingleLineTextView isFollowingYou,
      @NonNull MaterialButton message, @NonNull TextView name,
      @NonNull MaterialButton notification, @NonNull LinearLayout profileUserDetails,
      @NonNull TextView role, @NonNull LinearLayout statsContainer,
      @NonNull RecyclerView userBadgesList, @NonNull ProfileBioTextView userBio,
      @NonNull AppCompatImageView userCover, @NonNull ShapeableImageView userImage,
      @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.actionButtonContainer = actionButtonContainer;
    this.blocked = blocked;
    this.follow = follow;
    this.followersCount = followersCount;
    this.followersStatContainer = followersStatContainer;
    this.following = following;
    this.followingCount = followingCount;
    this.followingStatContainer = followingStatContainer;
    this.iconItemsContainer = iconItemsContainer;
    this.isFollowingYou = isFollowingYou;
    this.message = message;
    this.name = name;
    this.notification = notification;
    this.profileUserDetails = profileUserDetails;
    this.role = role;
    this.statsContainer = statsContainer;
    this.userBadgesList = userBadgesList;
    this.userBio = userBio;
    this.userCover = userCover;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * Returns whatever bind received, which after inflate is the caller's parent. Code that treats
   * this root as the header's own view therefore acts on that container.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * No overload without a parent exists: the layout is always inflated into parent.
   */
  @NonNull
  public static PeopleProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this explicit check fails fast with
    // a NullPointerException named parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. Its return value is
    // ignored because bind is given parent directly.
    inflater.inflate(R.layout.people_profile_header, parent);
    // Lookups run against parent, so the header's views are found below the caller's container
    // rather than below a separate root.
    return bind(parent);
  }

  @NonNull
  public static PeopleProfileHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // Same labeled-block pattern as the fragment binding: the first null lookup jumps past the
    // return to the throw, and only that id is reported. For example, without R.id.role the error
    // names role even if later ids are also absent.
    missingId: {
      id = R.id.action_button_container;
      // A view under this id with another class fails with ClassCastException here instead of
      // reaching the missing-view message. The same applies to every cast below.
      LinearLayout actionButtonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.blocked;
      MaterialButton blocked = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (blocked == null) {
        break missingId;
      }

      id = R.id.follow;
      MaterialButton follow = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.followers_count;
      TextView followersCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.followers_stat_container;
      RelativeLayout followersStatContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (followersStatContainer == null) {
        break missingId;
      }

      id = R.id.following;
      MaterialButton following = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.following_stat_container;
      RelativeLayout followingStatContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (followingStatContainer == null) {
        break missingId;
      }

      id = R.id.icon_items_container;
      RecyclerView iconItemsContainer = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (iconItemsContainer == null) {
        break missingId;
      }

      id = R.id.is_following_you;
      SingleLineTextView isFollowingYou = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (isFollowingYou == null) {
        break missingId;
      }

      id = R.id.message;
      MaterialButton message = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.notification;
      MaterialButton notification = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (notification == null) {
        break missingId;
      }

      id = R.id.profile_user_details;
      LinearLayout profileUserDetails = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileUserDetails == null) {
        break missingId;
      }

      id = R.id.role;
      TextView role = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      id = R.id.stats_container;
      LinearLayout statsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.userBadgesList;
      RecyclerView userBadgesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (userBadgesList == null) {
        break missingId;
      }

      id = R.id.user_bio;
      ProfileBioTextView userBio = (ProfileBioTextView) ViewBindings.findChildViewById(rootView, id);
      if (userBio == null) {
        break missingId;
      }

      id = R.id.user_cover;
      AppCompatImageView userCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (userCover == null) {
        break missingId;
      }

      id = R.id.user_image;
      ShapeableImageView userImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      SingleLineTextView userName = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // rootView is passed on uncast, so any View is accepted as root here, unlike the
      // LinearLayout cast in the fragment binding.
      return new PeopleProfileHeaderBinding(rootView, actionButtonContainer, blocked, follow,
          followersCount, followersStatContainer, following, followingCount, followingStatContainer,
          iconItemsContainer, isFollowingYou, message, name, notification, profileUserDetails, role,
          statsContainer, userBadgesList, userBio, userCover, userImage, userName);
    }
    // id holds the failed lookup's id because every step sets it before searching. The resolved
    // name makes the message point at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
