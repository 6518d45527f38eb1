/*
 * Binds the views of the profile_header layout to typed fields, with the root being whatever view
 * bind receives. inflate adds the layout's views straight into the caller's parent and then binds
 * that parent, so getRoot returns the caller's own container rather than a new view. bind checks
 * fifteen IDs in a fixed order and throws on the first one not found, so a returned instance
 * always has every field set.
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

public final class ProfileHeaderBinding implements ViewBinding {
  /**
   * A plain View because bind accepts any view and never casts it; after inflate it is the parent
   * that received the layout.
   */
  @NonNull
  private final View rootView;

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
  public final AppCompatImageView userCover;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final SingleLineTextView userName;

  /**
   * Private, so only bind creates instances, and only after all fifteen lookups returned non-null
   * views.
   */
  private ProfileHeaderBinding(@NonNull View rootView, @NonNull MaterialButton editProfileButton,
      @NonNull TextView followersCount, @NonNull RelativeLayout followersStatContainer,
      @NonNull TextView followingCount, @NonNull RelativeLayout followingStatContainer,
      @NonNull RecyclerView iconItemsContainer, @NonNull TextView name,
      @NonNull LinearLayout profileUserDetails, @NonNull TextView role,
      @NonNull LinearLayout statsContainer, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull AppCompatImageView userCover,
      @NonNull ShapeableImageView userImage, @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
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
    this.userCover = userCover;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * After inflate this is the parent passed in, which may hold other children besides this
   * layout's views.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag and no parent-less overload: the layout is always added to the given
   * parent.
   */
  @NonNull
  public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation and is not checked at runtime, so this explicit check throws
    // with the message "parent" before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this inflate call attaches the views to it; the returned view is not
    // kept because bind is run on the parent itself.
    inflater.inflate(R.layout.profile_header, parent);
    // Lookups then cover every descendant of parent, and for each ID the first match found under
    // it is used.
    return bind(parent);
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so that, after a break, it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.edit_profile_button;
      // Returns null if no view below rootView has this ID; the cast throws ClassCastException if
      // the match has another type.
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

      // Reached only when all fifteen lookups found a view; rootView is stored as given, with no
      // cast.
      return new ProfileHeaderBinding(rootView, editProfileButton, followersCount,
          followersStatContainer, followingCount, followingStatContainer, iconItemsContainer, name,
          profileUserDetails, role, statsContainer, userBadgesList, userBio, userCover, userImage,
          userName);
    }
    // Example: if user_bio is absent, the eleven lookups before it succeed, id stays at
    // R.id.user_bio, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing ID in order is reported; the lookups after it are never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
