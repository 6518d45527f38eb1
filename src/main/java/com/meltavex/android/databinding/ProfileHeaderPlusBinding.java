/*
 * Binds the views of the profile_header_plus layout to typed fields, so callers can reach them
 * without doing their own lookups. The layout is inflated directly into a parent supplied by the
 * caller, and that parent then becomes the binding's root. inflate hands off to bind. bind looks
 * up all seventeen children by id in a fixed order. It either builds an instance with every field
 * set, or throws an exception naming the first id it could not find.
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

public final class ProfileHeaderPlusBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever view was passed to bind. After inflate, that is
   * the caller's parent, not a view that came from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView backdrop;

  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final ImageView border;

  @NonNull
  public final MaterialButton editProfileButton;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final RelativeLayout followersStatContainer;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final RelativeLayout followingStatContainer;

  /**
   * This binding sets neither an adapter nor a layout manager on this RecyclerView or on
   * userBadgesList, so neither shows items until the caller provides both.
   */
  @NonNull
  public final RecyclerView iconItemsContainer;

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
   * Only bind calls this, and only after every lookup has succeeded, so no field of a built
   * instance is null.
   */
  private ProfileHeaderPlusBinding(@NonNull View rootView, @NonNull ShapeableImageView backdrop,
      @NonNull View backdropOverlay, @NonNull ImageView border,
      @NonNull MaterialButton editProfileButton, @NonNull TextView followersCount,
      @NonNull RelativeLayout followersStatContainer, @NonNull TextView followingCount,
      @NonNull RelativeLayout followingStatContainer, @NonNull RecyclerView iconItemsContainer,
      @NonNull TextView name, @NonNull LinearLayout profileUserDetails, @NonNull TextView role,
      @NonNull LinearLayout statsContainer, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull ShapeableImageView userImage,
      @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.backdropOverlay = backdropOverlay;
    this.border = border;
    this.editProfileButton = editProfileButton;
    this.followersCount = followersCount;
    this.followersStatContainer = followersStatContainer;
    this.followingCount = followingCount;
    this.followingStatContainer = followingStatContainer;
    this.iconItemsContainer = iconItemsContainer;
    this.name = name;
    this.profileUserDetails = profileUserDetails;
    this.role = role;
    this.statsContainer = statsContainer;
    this.userBadgesList = userBadgesList;
    this.userBio = userBio;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * Returns the view given to bind. When the binding came from inflate, this is the parent the
   * layout was inflated into, so anything done to the root also affects whatever else that parent
   * holds.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderPlusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the layout to parent at once, and bind then searches from
    // parent, so this binding has no detached form. A null parent is rejected here, with an
    // exception naming the argument, before the inflater is reached.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored. With a non-null root, the inflater returns that root, which is
    // parent itself, and parent is already at hand.
    inflater.inflate(R.layout.profile_header_plus, parent);
    // The search covers everything under parent, not only the views just inflated from this
    // layout.
    return bind(parent);
  }

  /**
   * Each view found is cast to its field type. A view whose class does not match throws
   * ClassCastException, not the missing-view error below.
   */
  @NonNull
  public static ProfileHeaderPlusBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // A successful run returns from inside this block, so leaving it can only happen through a
    // break, with id still holding the lookup that failed. For example, if both role and user_bio
    // are absent, role is checked first, so the message names role.
    missingId: {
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

      id = R.id.edit_profile_button;
      MaterialButton editProfileButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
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

      return new ProfileHeaderPlusBinding(rootView, backdrop, backdropOverlay, border,
          editProfileButton, followersCount, followersStatContainer, followingCount,
          followingStatContainer, iconItemsContainer, name, profileUserDetails, role, statsContainer,
          userBadgesList, userBio, userImage, userName);
    }
    // getResourceName gives the full name in package:type/entry form. If id were unknown to these
    // resources, it would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
