/*
 * Turns the people profile fragment layout into an object holding a typed, non-null reference to
 * the root LinearLayout and to each view the code looks up by id. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or call bind on a view
 * tree they already have. bind looks the ids up in a fixed order and fails on the first one
 * absent, so an instance exists only when every lookup succeeded. The instance holds no other
 * state, and its fields never change after construction.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;
import com.meltavex.android.ui.profile.ProfileBioTextView;
import com.meltavex.android.widget.ErrorView;
import com.meltavex.android.widget.SingleLineTextView;

public final class PeopleProfileFragmentBinding implements ViewBinding {
  /**
   * Top of the tree, handed back by getRoot. bind casts the view it is given to LinearLayout
   * before storing it here, so a root of another type fails with ClassCastException rather than
   * the missing-view error.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field below, this is set once by the private constructor from a lookup that
   * bind has already checked against null, so callers can use it without a null check for the life
   * of this object.
   */
  @NonNull
  public final LinearLayout actionButtonContainer;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A ConstraintLayout helper that positions other views and draws nothing itself. Its lookup is
   * still required, so taking it out of the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final MaterialButton blocked;

  @NonNull
  public final CollapsingToolbarLayout collapseToolbar;

  @NonNull
  public final CoordinatorLayout content;

  /**
   * Typed only as View because bind takes it without a cast, so any view class under this id is
   * accepted.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final ErrorView errorView;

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
  public final ViewPager pager;

  /**
   * Also bound as a plain View with no cast, unlike the typed fields around it.
   */
  @NonNull
  public final View premiumBackdropOverlay;

  @NonNull
  public final ImageView premiumBorder;

  @NonNull
  public final ShapeableImageView premiumUserCover;

  @NonNull
  public final ShapeableImageView premiumUserImage;

  @NonNull
  public final ConstraintLayout profileHeaderContainer;

  @NonNull
  public final LinearLayout profileNotAllowed;

  @NonNull
  public final TextView profileNotAllowedBody;

  @NonNull
  public final LinearLayout profileUserDetails;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView role;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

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
   * Private, so bind is the only way to build an instance. The arguments follow the same order as
   * the fields and the lookups in bind. Swapping two arguments of the same type, such as the
   * MaterialButton or TextView ones, would still compile but would wire the wrong view to a field.
   */
  private PeopleProfileFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionButtonContainer, @NonNull AppBarLayout appBar,
      @NonNull Barrier barrier1, @NonNull MaterialButton blocked,
      @NonNull CollapsingToolbarLayout collapseToolbar, @NonNull CoordinatorLayout content,
      @NonNull View divider1, @NonNull ErrorView errorView, @NonNull MaterialButton follow,
      @NonNull TextView followersCount, @NonNull RelativeLayout followersStatContainer,
      @NonNull MaterialButton following, @NonNull TextView followingCount,
      @NonNull RelativeLayout followingStatContainer, @NonNull RecyclerView iconItemsContainer,
      @NonNull SingleLineTextView isFollowingYou, @NonNull MaterialButton message,
      @NonNull TextView name, @NonNull MaterialButton notification, @NonNull ViewPager pager,
      @NonNull View premiumBackdropOverlay, @NonNull ImageView premiumBorder,
      @NonNull ShapeableImageView premiumUserCover, @NonNull ShapeableImageView premiumUserImage,
      @NonNull ConstraintLayout profileHeaderContainer,
      @NonNull LinearLayout profileNotAllowed, @NonNull TextView profileNotAllowedBody,
      @NonNull LinearLayout profileUserDetails, @NonNull ProgressBar progress,
      @NonNull TextView role, @NonNull LinearLayout statsContainer, @NonNull TabLayout tabs,
      @NonNull MaterialToolbar toolbar, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull AppCompatImageView userCover,
      @NonNull ShapeableImageView userImage, @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.actionButtonContainer = actionButtonContainer;
    this.appBar = appBar;
    this.barrier1 = barrier1;
    this.blocked = blocked;
    this.collapseToolbar = collapseToolbar;
    this.content = content;
    this.divider1 = divider1;
    this.errorView = errorView;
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
    this.pager = pager;
    this.premiumBackdropOverlay = premiumBackdropOverlay;
    this.premiumBorder = premiumBorder;
    this.premiumUserCover = premiumUserCover;
    this.premiumUserImage = premiumUserImage;
    this.profileHeaderContainer = profileHeaderContainer;
    this.profileNotAllowed = profileNotAllowed;
    this.profileNotAllowedBody = profileNotAllowedBody;
    this.profileUserDetails = profileUserDetails;
    this.progress = progress;
    this.role = role;
    this.statsContainer = statsContainer;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.userBadgesList = userBadgesList;
    this.userBio = userBio;
    this.userCover = userCover;
    this.userImage = userImage;
    this.userName = userName;
  }

  /**
   * Returns the exact root view that was passed to bind, narrowed to LinearLayout by the return
   * type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment. With a null parent the inflater has no container to
   * build layout params from, so the root's layout_* attributes from the XML are not turned into
   * params.
   */
  @NonNull
  public static PeopleProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise parent.addView
   * throws NullPointerException after the layout has already been inflated.
   */
  @NonNull
  public static PeopleProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot false, even when the caller asked to attach. The inflater
    // therefore returns the layout's own root rather than the parent, while still using parent, if
    // given, to create matching layout params. That root is what bind needs.
    View root = inflater.inflate(R.layout.people_profile_fragment, parent, false);
    // Attaching by hand afterwards keeps root pointing at the layout root in both cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id surfaces here as the exception from bind. When attachToParent was true, the
    // view has already been added to parent by then.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a LinearLayout. It only looks views up and
   * never inflates or attaches anything.
   */
  @NonNull
  public static PeopleProfileFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by resource name.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below and skips the constructor,
    // while success reaches the return inside the block. The code after the block therefore runs
    // only for a missing view. Only the first missing id in lookup order is reported: if both
    // app_bar and pager were absent, the message names app_bar.
    missingId: {
      id = R.id.action_button_container;
      // A view that exists under this id but has another class fails here with ClassCastException,
      // not with the missing-view error. The same holds for each cast below.
      LinearLayout actionButtonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.blocked;
      MaterialButton blocked = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (blocked == null) {
        break missingId;
      }

      id = R.id.collapse_toolbar;
      CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapseToolbar == null) {
        break missingId;
      }

      id = R.id.content;
      CoordinatorLayout content = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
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

      // Worked case: if every earlier lookup succeeds and the layout has no R.id.pager, this check
      // breaks with id still equal to R.id.pager. The throw below then reports the name resolved
      // for that id.
      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.premium_backdrop_overlay;
      View premiumBackdropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (premiumBackdropOverlay == null) {
        break missingId;
      }

      id = R.id.premium_border;
      ImageView premiumBorder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumBorder == null) {
        break missingId;
      }

      id = R.id.premium_user_cover;
      ShapeableImageView premiumUserCover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumUserCover == null) {
        break missingId;
      }

      id = R.id.premium_user_image;
      ShapeableImageView premiumUserImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumUserImage == null) {
        break missingId;
      }

      id = R.id.profileHeaderContainer;
      ConstraintLayout profileHeaderContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileHeaderContainer == null) {
        break missingId;
      }

      id = R.id.profile_not_allowed;
      LinearLayout profileNotAllowed = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileNotAllowed == null) {
        break missingId;
      }

      id = R.id.profile_not_allowed_body;
      TextView profileNotAllowedBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileNotAllowedBody == null) {
        break missingId;
      }

      id = R.id.profile_user_details;
      LinearLayout profileUserDetails = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileUserDetails == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // Reached only when all lookups returned non-null. The root cast to LinearLayout happens
      // last, after every child lookup.
      return new PeopleProfileFragmentBinding((LinearLayout) rootView, actionButtonContainer, appBar,
          barrier1, blocked, collapseToolbar, content, divider1, errorView, follow, followersCount,
          followersStatContainer, following, followingCount, followingStatContainer, iconItemsContainer,
          isFollowingYou, message, name, notification, pager, premiumBackdropOverlay, premiumBorder,
          premiumUserCover, premiumUserImage, profileHeaderContainer, profileNotAllowed, profileNotAllowedBody,
          profileUserDetails, progress, role, statsContainer, tabs, toolbar, userBadgesList, userBio,
          userCover, userImage, userName);
    }
    // id still holds the id of the lookup that failed, because each step assigns id before
    // searching. getResourceName turns it into the package:type/entry form, for example ending in
    // id/pager, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException keeps the @NonNull contract: no instance is ever returned with
    // a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
