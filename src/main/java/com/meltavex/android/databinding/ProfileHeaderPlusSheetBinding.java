/*
 * Binds the views of the profile_header_plus_sheet layout to typed fields; the root of that layout
 * must be a ConstraintLayout. Unlike the header binding that inflates into a parent, this one
 * inflates detached and attaches only when asked. It then hands the root to bind, which looks up
 * twenty children by id in a fixed order. bind either builds an instance with every field set, or
 * throws an exception naming the first id it could not find. The fields match the plus header
 * binding without editProfileButton, and with arrowRight, close, content and isFollowingYou added.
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
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.ui.profile.ProfileBioTextView;
import com.meltavex.android.widget.SingleLineTextView;

public final class ProfileHeaderPlusSheetBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it. getRoot returns it with that
   * type, so callers need no cast of their own.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowRight;

  @NonNull
  public final ShapeableImageView backdrop;

  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final ImageView border;

  @NonNull
  public final AppCompatImageView close;

  /**
   * A ConstraintLayout Group. Its visibility is applied to every view it references, so visibility
   * set on one of those views alone can be overridden by the group.
   */
  @NonNull
  public final Group content;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final RelativeLayout followersStatContainer;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final RelativeLayout followingStatContainer;

  @NonNull
  public final RecyclerView iconItemsContainer;

  @NonNull
  public final SingleLineTextView isFollowingYou;

  @NonNull
  public final TextView name;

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
   * Only bind calls this, and only once all twenty lookups and the root cast have succeeded, so no
   * field of a built instance is null.
   */
  private ProfileHeaderPlusSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowRight, @NonNull ShapeableImageView backdrop,
      @NonNull View backdropOverlay, @NonNull ImageView border, @NonNull AppCompatImageView close,
      @NonNull Group content, @NonNull TextView followersCount,
      @NonNull RelativeLayout followersStatContainer, @NonNull TextView followingCount,
      @NonNull RelativeLayout followingStatContainer, @NonNull RecyclerView iconItemsContainer,
      @NonNull SingleLineTextView isFollowingYou, @NonNull TextView name,
      @NonNull LinearLayout profileUserDetails, @NonNull TextView role,
      @NonNull LinearLayout statsContainer, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull ShapeableImageView userImage,
      @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.backdrop = backdrop;
    this.backdropOverlay = backdropOverlay;
    this.border = border;
    this.close = close;
    this.content = content;
    this.followersCount = followersCount;
    this.followersStatContainer = followersStatContainer;
    this.followingCount = followingCount;
    this.followingStatContainer = followingStatContainer;
    this.iconItemsContainer = iconItemsContainer;
    this.isFollowingYou = isFollowingYou;
    this.name = name;
    this.profileUserDetails = profileUserDetails;
    this.role = role;
    this.statsContainer = statsContainer;
    this.userBadgesList = userBadgesList;
    this.userBio = userBio;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderPlusSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for a container, so the root carries
    // only what the layout itself gives it until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderPlusSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent without attaching the view. The attach is then done by addView, and only when asked.
    View root = inflater.inflate(R.layout.profile_header_plus_sheet, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id lookup runs before the cast of the root at the end. So a root that is not a
   * ConstraintLayout fails with ClassCastException only after all twenty children have been found.
   */
  @NonNull
  public static ProfileHeaderPlusSheetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // This block can only be left through a break, which leaves id at the lookup that failed. For
    // example, a layout lacking both close and content reports close, because close is checked
    // first.
    missingId: {
      id = R.id.arrow_right;
      AppCompatImageView arrowRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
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

      id = R.id.border;
      ImageView border = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      Group content = (Group) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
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

      // Casting here makes a ConstraintLayout root a precondition of bind, not only of inflate.
      return new ProfileHeaderPlusSheetBinding((ConstraintLayout) rootView, arrowRight, backdrop,
          backdropOverlay, border, close, content, followersCount, followersStatContainer,
          followingCount, followingStatContainer, iconItemsContainer, isFollowingYou, name,
          profileUserDetails, role, statsContainer, userBadgesList, userBio, userImage, userName);
    }
    // Turns id into its package:type/entry name for the message. The exception is a
    // NullPointerException whichever view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
