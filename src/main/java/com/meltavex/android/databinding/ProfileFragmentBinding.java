/*
 * Maps the inflated profile_fragment layout onto one object that exposes each required descendant
 * view as a typed final field, with a LinearLayout as the root. Callers get an instance from
 * either inflate overload, which inflates the layout and hands the new root to bind, or by calling
 * bind directly on a view they already inflated. bind looks up the IDs one after another in a
 * fixed order, stops at the first one not found and throws, so any binding it returns has every
 * field set. Fields are only assigned once, in the constructor, and the instance holds the views
 * it was given without changing them.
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

public final class ProfileFragmentBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root it receives to that type; a root of any other
   * type makes bind throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final CollapsingToolbarLayout collapseToolbar;

  @NonNull
  public final CoordinatorLayout content;

  /**
   * Held as a plain View: bind stores the lookup result without a cast, so a view of any type with
   * this ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton editProfileButton;

  @NonNull
  public final ErrorView errorView;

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
  public final ViewPager pager;

  /**
   * Also a plain View with no cast in bind, unlike the image views around it.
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

  private ProfileFragmentBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull Barrier barrier1, @NonNull CollapsingToolbarLayout collapseToolbar,
      @NonNull CoordinatorLayout content, @NonNull View divider,
      @NonNull MaterialButton editProfileButton, @NonNull ErrorView errorView,
      @NonNull TextView followersCount, @NonNull RelativeLayout followersStatContainer,
      @NonNull TextView followingCount, @NonNull RelativeLayout followingStatContainer,
      @NonNull RecyclerView iconItemsContainer, @NonNull TextView name, @NonNull ViewPager pager,
      @NonNull View premiumBackdropOverlay, @NonNull ImageView premiumBorder,
      @NonNull ShapeableImageView premiumUserCover, @NonNull ShapeableImageView premiumUserImage,
      @NonNull ConstraintLayout profileHeaderContainer,
      @NonNull LinearLayout profileUserDetails, @NonNull ProgressBar progress,
      @NonNull TextView role, @NonNull LinearLayout statsContainer, @NonNull TabLayout tabs,
      @NonNull MaterialToolbar toolbar, @NonNull RecyclerView userBadgesList,
      @NonNull ProfileBioTextView userBio, @NonNull AppCompatImageView userCover,
      @NonNull ShapeableImageView userImage, @NonNull SingleLineTextView userName) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.barrier1 = barrier1;
    this.collapseToolbar = collapseToolbar;
    this.content = content;
    this.divider = divider;
    this.editProfileButton = editProfileButton;
    this.errorView = errorView;
    this.followersCount = followersCount;
    this.followersStatContainer = followersStatContainer;
    this.followingCount = followingCount;
    this.followingStatContainer = followingStatContainer;
    this.iconItemsContainer = iconItemsContainer;
    this.name = name;
    this.pager = pager;
    this.premiumBackdropOverlay = premiumBackdropOverlay;
    this.premiumBorder = premiumBorder;
    this.premiumUserCover = premiumUserCover;
    this.premiumUserImage = premiumUserImage;
    this.profileHeaderContainer = profileHeaderContainer;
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
   * Returns the root passed to bind; when the binding came from inflate this is the top view of
   * the inflated layout, not the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the root's layout params from the XML are not
   * applied by a parent and the caller must add the root to a container itself.
   */
  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested: a non-null parent
    // only supplies LayoutParams here, and the inflater then returns the layout's own root instead
    // of the parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.profile_fragment, parent, false);
    // Attaching happens here instead of in the inflater; with attachToParent true the parent must
    // be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so the root may already sit inside the parent when the lookups start.
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the one that failed,
    // which the error message below uses.
    int id;
    // Each failed lookup breaks out of this labeled block instead of returning, so every missing
    // view ends at the single throw after it.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches; the cast throws ClassCastException if the view found has another
      // type.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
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

      id = R.id.divider;
      // No cast here, so any view carrying this ID satisfies the check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_profile_button;
      MaterialButton editProfileButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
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

      // Reached only when all lookups succeeded; the root cast to LinearLayout is the last check
      // and fails with ClassCastException rather than the missing-ID error.
      return new ProfileFragmentBinding((LinearLayout) rootView, appBar, barrier1,
          collapseToolbar, content, divider, editProfileButton, errorView, followersCount,
          followersStatContainer, followingCount, followingStatContainer, iconItemsContainer, name,
          pager, premiumBackdropOverlay, premiumBorder, premiumUserCover, premiumUserImage,
          profileHeaderContainer, profileUserDetails, progress, role, statsContainer, tabs, toolbar,
          userBadgesList, userBio, userCover, userImage, userName);
    }
    // getResourceName turns the numeric ID into its full resource name, of the form
    // package:id/entry, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing ID in lookup order. For example, if pager is absent, the
    // thirteen lookups before it succeed, id is left at R.id.pager, the message ends with that
    // name, and the later IDs are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
