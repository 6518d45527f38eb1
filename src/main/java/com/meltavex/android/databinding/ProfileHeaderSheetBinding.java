/*
 * Binds the views of the profile_header_sheet layout to typed fields; the root of that layout must
 * be a ConstraintLayout. inflate builds the layout detached, adds it to a parent if asked, and
 * passes the root to bind. bind looks up eighteen children by id in a fixed order. It either
 * builds an instance with all of them set, or throws an exception naming the first missing id. The
 * fields match the plus sheet binding, except that a single userCover image takes the place of
 * backdrop, backdropOverlay and border.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.ui.profile.ProfileBioTextView;
import com.meltavex.android.widget.SingleLineTextView;

public final class ProfileHeaderSheetBinding implements ViewBinding {
  /**
   * Kept as a ConstraintLayout because bind casts the root to that type before building the
   * instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView arrowRight;

  @NonNull
  public final AppCompatImageView close;

  /**
   * The visibility of this ConstraintLayout Group is applied to each view it references, and it
   * can override visibility set on those views one by one.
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

  /**
   * Looked up by user_cover, an id that neither of the two plus header bindings looks up.
   */
  @NonNull
  public final ShapeableImageView userCover;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final SingleLineTextView userName;

  /**
   * Only bind calls this, after all eighteen lookups have succeeded, so every field of a built
   * instance is non-null.
   */
  private ProfileHeaderSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView arrowRight, @NonNull AppCompatImageView close,
      @NonNull Group content, @NonNull TextView followersCount,
      @NonNull RelativeLayout followersStatContainer, @NonNull TextView followingCount,
      @NonNull RelativeLayout followingStatContainer, @NonNull RecyclerView iconItemsContainer,
      @NonNull SingleLineTextView isFollowingYou, @NonNull TextView name,
      @NonNull LinearLayout profileUserDetails, @NonNull TextView role,
      @NonNull LinearLayout statsContainer, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull ShapeableImageView userCover,
      @NonNull ShapeableImageView userImage, @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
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
    this.userCover = userCover;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until the caller adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileHeaderSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params suited to parent.
    // The attach is done separately by addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.profile_header_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under a listed id but of another class fails its cast with ClassCastException,
   * not with the missing-view message.
   */
  @NonNull
  public static ProfileHeaderSheetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    // A successful run returns from inside this block, so execution only falls out of it through a
    // break, with id naming the failed lookup. For example, if user_cover and user_name are both
    // absent, user_cover is reported because it is checked first.
    missingId: {
      id = R.id.arrow_right;
      AppCompatImageView arrowRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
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

      id = R.id.user_cover;
      ShapeableImageView userCover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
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

      // The root cast happens only after all lookups, so a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ProfileHeaderSheetBinding((ConstraintLayout) rootView, arrowRight, close, content,
          followersCount, followersStatContainer, followingCount, followingStatContainer,
          iconItemsContainer, isFollowingYou, name, profileUserDetails, role, statsContainer,
          userBadgesList, userBio, userCover, userImage, userName);
    }
    // Resolves the failed id to its package:type/entry name and reports it through a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
