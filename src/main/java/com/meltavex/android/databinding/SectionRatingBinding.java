/*
 * Wraps one inflated section_rating view tree and exposes its 22 child views as final typed
 * fields, so callers skip repeated id lookups. Both inflate overloads end in bind, the only path
 * to the private constructor. bind searches the tree for each required id in a fixed order, then
 * either builds the binding or throws naming the first id it could not find. The binding only
 * holds references: callers set text, visibility and progress through the fields, and add getRoot
 * to a screen.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;

public final class SectionRatingBinding implements ViewBinding {
  /**
   * Private and typed as the layout's root class; getRoot hands out this same ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once from bind's lookups, so it stays non-null and points
   * into the tree under rootView.
   */
  @NonNull
  public final TextView asOutOf10;

  @NonNull
  public final TextView asRating;

  @NonNull
  public final LinearLayout asRatingDetailsGroup;

  @NonNull
  public final LinearLayout asRatingGroup;

  @NonNull
  public final TextView malOutOf10;

  @NonNull
  public final TextView malRating;

  @NonNull
  public final LinearLayout malRatingDetailsGroup;

  @NonNull
  public final LinearLayout malRatingGroup;

  @NonNull
  public final LinearLayout mylistGroup;

  @NonNull
  public final TextView numAsRatings;

  @NonNull
  public final TextView numMalRatings;

  @NonNull
  public final TextView rateThis;

  @NonNull
  public final ImageView starYour;

  @NonNull
  public final TextView trackHead;

  @NonNull
  public final ImageView trackIcon;

  @NonNull
  public final ProgressBar trackLoading;

  @NonNull
  public final TextView trackTitle;

  @NonNull
  public final TextView yourRating;

  @NonNull
  public final TextView yourRatingCaption;

  @NonNull
  public final LinearLayout yourRatingGroup;

  @NonNull
  public final LinearLayout yourRatingLabelGroup;

  @NonNull
  public final ProgressBar yourRatingLoading;

  /**
   * Private, so instances come only from bind once every view is found. Many parameters share a
   * type, so the argument order must match bind's call, or views get swapped without a compile
   * error.
   */
  private SectionRatingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView asOutOf10,
      @NonNull TextView asRating, @NonNull LinearLayout asRatingDetailsGroup,
      @NonNull LinearLayout asRatingGroup, @NonNull TextView malOutOf10,
      @NonNull TextView malRating, @NonNull LinearLayout malRatingDetailsGroup,
      @NonNull LinearLayout malRatingGroup, @NonNull LinearLayout mylistGroup,
      @NonNull TextView numAsRatings, @NonNull TextView numMalRatings, @NonNull TextView rateThis,
      @NonNull ImageView starYour, @NonNull TextView trackHead, @NonNull ImageView trackIcon,
      @NonNull ProgressBar trackLoading, @NonNull TextView trackTitle, @NonNull TextView yourRating,
      @NonNull TextView yourRatingCaption, @NonNull LinearLayout yourRatingGroup,
      @NonNull LinearLayout yourRatingLabelGroup, @NonNull ProgressBar yourRatingLoading) {
    this.rootView = rootView;
    this.asOutOf10 = asOutOf10;
    this.asRating = asRating;
    this.asRatingDetailsGroup = asRatingDetailsGroup;
    this.asRatingGroup = asRatingGroup;
    this.malOutOf10 = malOutOf10;
    this.malRating = malRating;
    this.malRatingDetailsGroup = malRatingDetailsGroup;
    this.malRatingGroup = malRatingGroup;
    this.mylistGroup = mylistGroup;
    this.numAsRatings = numAsRatings;
    this.numMalRatings = numMalRatings;
    this.rateThis = rateThis;
    this.starYour = starYour;
    this.trackHead = trackHead;
    this.trackIcon = trackIcon;
    this.trackLoading = trackLoading;
    this.trackTitle = trackTitle;
    this.yourRating = yourRating;
    this.yourRatingCaption = yourRatingCaption;
    this.yourRatingGroup = yourRatingGroup;
    this.yourRatingLabelGroup = yourRatingLabelGroup;
    this.yourRatingLoading = yourRatingLoading;
  }

  /**
   * The narrowed return type lets callers use ConstraintLayout features on the root without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_width and layout_height attributes are not turned
   * into layout params; whoever adds the view to a container supplies them.
   */
  @NonNull
  public static SectionRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is dereferenced to add the
   * view.
   */
  @NonNull
  public static SectionRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent still shapes the root's layout params, and inflate
    // returns the section's own view rather than parent, which bind needs because it casts and
    // searches beneath its argument.
    View root = inflater.inflate(R.layout.section_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of section_rating, for example an item view
   * inflated elsewhere. Any other root type throws ClassCastException at the final cast, once all
   * lookups pass.
   */
  @NonNull
  public static SectionRatingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block with id still holding the failing value. The
    // block's only normal exit is the return, so the code after it runs only for a missing view.
    missingId: {
      // Lookups follow field declaration order; only the first missing id is reported, and views
      // after it are not searched.
      id = R.id.as_out_of_10;
      TextView asOutOf10 = ViewBindings.findChildViewById(rootView, id);
      if (asOutOf10 == null) {
        break missingId;
      }

      id = R.id.as_rating;
      TextView asRating = ViewBindings.findChildViewById(rootView, id);
      if (asRating == null) {
        break missingId;
      }

      id = R.id.as_rating_details_group;
      LinearLayout asRatingDetailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (asRatingDetailsGroup == null) {
        break missingId;
      }

      id = R.id.as_rating_group;
      LinearLayout asRatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (asRatingGroup == null) {
        break missingId;
      }

      id = R.id.mal_out_of_10;
      TextView malOutOf10 = ViewBindings.findChildViewById(rootView, id);
      if (malOutOf10 == null) {
        break missingId;
      }

      id = R.id.mal_rating;
      TextView malRating = ViewBindings.findChildViewById(rootView, id);
      if (malRating == null) {
        break missingId;
      }

      id = R.id.mal_rating_details_group;
      LinearLayout malRatingDetailsGroup = ViewBindings.findChildViewById(rootView, id);
      if (malRatingDetailsGroup == null) {
        break missingId;
      }

      id = R.id.mal_rating_group;
      LinearLayout malRatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (malRatingGroup == null) {
        break missingId;
      }

      id = R.id.mylist_group;
      LinearLayout mylistGroup = ViewBindings.findChildViewById(rootView, id);
      if (mylistGroup == null) {
        break missingId;
      }

      id = R.id.num_as_ratings;
      TextView numAsRatings = ViewBindings.findChildViewById(rootView, id);
      if (numAsRatings == null) {
        break missingId;
      }

      id = R.id.num_mal_ratings;
      TextView numMalRatings = ViewBindings.findChildViewById(rootView, id);
      if (numMalRatings == null) {
        break missingId;
      }

      id = R.id.rate_this;
      TextView rateThis = ViewBindings.findChildViewById(rootView, id);
      if (rateThis == null) {
        break missingId;
      }

      id = R.id.star_your;
      ImageView starYour = ViewBindings.findChildViewById(rootView, id);
      if (starYour == null) {
        break missingId;
      }

      id = R.id.track_head;
      TextView trackHead = ViewBindings.findChildViewById(rootView, id);
      if (trackHead == null) {
        break missingId;
      }

      id = R.id.track_icon;
      ImageView trackIcon = ViewBindings.findChildViewById(rootView, id);
      if (trackIcon == null) {
        break missingId;
      }

      id = R.id.track_loading;
      ProgressBar trackLoading = ViewBindings.findChildViewById(rootView, id);
      if (trackLoading == null) {
        break missingId;
      }

      id = R.id.track_title;
      TextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.your_rating;
      TextView yourRating = ViewBindings.findChildViewById(rootView, id);
      if (yourRating == null) {
        break missingId;
      }

      id = R.id.your_rating_caption;
      TextView yourRatingCaption = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingCaption == null) {
        break missingId;
      }

      id = R.id.your_rating_group;
      LinearLayout yourRatingGroup = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingGroup == null) {
        break missingId;
      }

      id = R.id.your_rating_label_group;
      LinearLayout yourRatingLabelGroup = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingLabelGroup == null) {
        break missingId;
      }

      id = R.id.your_rating_loading;
      ProgressBar yourRatingLoading = ViewBindings.findChildViewById(rootView, id);
      if (yourRatingLoading == null) {
        break missingId;
      }

      return new SectionRatingBinding((ConstraintLayout) rootView, asOutOf10, asRating,
          asRatingDetailsGroup, asRatingGroup, malOutOf10, malRating, malRatingDetailsGroup,
          malRatingGroup, mylistGroup, numAsRatings, numMalRatings, rateThis, starYour, trackHead,
          trackIcon, trackLoading, trackTitle, yourRating, yourRatingCaption, yourRatingGroup,
          yourRatingLabelGroup, yourRatingLoading);
    }
    // Turns the id into its resource name, in the form package:id/entry. For example, if the first
    // three lookups succeed and as_rating_group fails, id still equals R.id.as_rating_group and
    // the message ends in id/as_rating_group. Java keeps labels and variables apart, so this local
    // can reuse the label's name.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches callers of bind and of both inflate overloads
    // without being declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
