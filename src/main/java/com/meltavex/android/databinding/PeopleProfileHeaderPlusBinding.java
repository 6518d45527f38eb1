/*
 * Holds typed references to the views of the people_profile_header_plus layout so callers can
 * reach them without doing their own lookups. inflate adds that layout's views directly into the
 * caller's parent and then hands the parent to bind. bind finds each of twenty-three views by id
 * beneath it and passes them to the private constructor. bind either returns a binding with every
 * field set or throws, naming the first id it could not find; an instance keeps no state beyond
 * these view references.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.ui.profile.ProfileBioTextView;
import com.meltavex.android.widget.SingleLineTextView;

public final class PeopleProfileHeaderPlusBinding implements ViewBinding {
  /**
   * The view handed to bind. After inflate, this is the caller's parent rather than a view this
   * class created, so getRoot returns that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout actionButtonContainer;

  @NonNull
  public final ShapeableImageView backdrop;

  /**
   * Held as a plain View, so bind applies no cast to it and accepts any view class that carries
   * this id.
   */
  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final MaterialButton blocked;

  @NonNull
  public final ImageView border;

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
  public final ShapeableImageView userImage;

  @NonNull
  public final SingleLineTextView userName;

  /**
   * Private, so instances come only from bind, which has already rejected every null lookup; the
   * constructor stores its arguments without further checks.
   */
  private PeopleProfileHeaderPlusBinding(@NonNull View rootView,
      @NonNull LinearLayout actionButtonContainer, @NonNull ShapeableImageView backdrop,
      @NonNull View backdropOverlay, @NonNull MaterialButton blocked, @NonNull ImageView border,
      @NonNull MaterialButton follow, @NonNull TextView followersCount,
      @NonNull RelativeLayout followersStatContainer, @NonNull MaterialButton following,
      @NonNull TextView followingCount, @NonNull RelativeLayout followingStatContainer,
      @NonNull RecyclerView iconItemsContainer, @NonNull SingleLineTextView isFollowingYou,
      @NonNull MaterialButton message, @NonNull TextView name, @NonNull MaterialButton notification,
      @NonNull LinearLayout profileUserDetails, @NonNull TextView role,
      @NonNull LinearLayout statsContainer, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull ShapeableImageView userImage,
      @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.actionButtonContainer = actionButtonContainer;
    this.backdrop = backdrop;
    this.backdropOverlay = backdropOverlay;
    this.blocked = blocked;
    this.border = border;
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
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * Returns whatever view bind received, typed only as View because this class never casts the
   * root to a layout class.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up views beneath rootView in a fixed order and stops at the first absent one. For
   * example, if follow is missing, id holds R.id.follow when the block is left, the lookups after
   * it never run, and the exception names follow's resource. Each cast assumes the layout declares
   * that id on a view of the given class, so a class mismatch fails with ClassCastException
   * instead of the missing-view message.
   */
  @NonNull
  public static PeopleProfileHeaderPlusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw below, so reaching the end of this block means
    // all twenty-three views were found.
    missingId: {
      id = R.id.action_button_container;
      // findChildViewById searches beneath rootView and returns null when no view carries the id;
      // the check after each lookup turns that null into a break.
      LinearLayout actionButtonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ShapeableImageView backdrop = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.backdrop_overlay;
      View backdropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlay == null) {
        break missingId;
      }

      id = R.id.blocked;
      MaterialButton blocked = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (blocked == null) {
        break missingId;
      }

      id = R.id.border;
      ImageView border = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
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

      // Arguments must follow the constructor's parameter order. Several neighbouring parameters
      // share a type, such as followersCount and followingCount, so a swap would still compile but
      // bind the wrong views.
      return new PeopleProfileHeaderPlusBinding(rootView, actionButtonContainer, backdrop,
          backdropOverlay, blocked, border, follow, followersCount, followersStatContainer, following,
          followingCount, followingStatContainer, iconItemsContainer, isFollowingYou, message, name,
          notification, profileUserDetails, role, statsContainer, userBadgesList, userBio, userImage,
          userName);
    }
    // Turns the numeric id left by the failing lookup into its resource name for a readable
    // message; getResourceName itself throws if the resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Unlike the other bindings here, this takes no attach flag: the layout's views are always added
   * to parent, and parent then serves as the binding's root.
   */
  @NonNull
  public static PeopleProfileHeaderPlusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException whose message is just the
    // parameter name, because the views are attached to parent and parent is what bind then
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is not kept
    // because bind searches parent itself.
    inflater.inflate(R.layout.people_profile_header_plus, parent);
    // Because parent is the root, bind's lookups cover every child of parent, including any
    // children it held before this call.
    return bind(parent);
  }
}
