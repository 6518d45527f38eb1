/*
 * Binds the manga_rating_dialog layout to typed fields for its ConstraintLayout root, the
 * lebelStoryRating TextView and the rating IndicatorSeekBar. The inflate overloads build the view
 * tree and pass it to bind. bind finds both children by ID before it calls the private
 * constructor, so an instance never exists with a field unset.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.warkiz.widget.IndicatorSeekBar;

public final class MangaRatingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lebelStoryRating;

  @NonNull
  public final IndicatorSeekBar rating;

  private MangaRatingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lebelStoryRating, @NonNull IndicatorSeekBar rating) {
    this.rootView = rootView;
    this.lebelStoryRating = lebelStoryRating;
    this.rating = rating;
  }

  @Override
  @NonNull
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MangaRatingDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the ID just tried, so the
    // exception below names the first missing view; lebel_story_rating is checked before rating.
    missingId: {
      id = R.id.lebel_story_rating;
      TextView lebelStoryRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelStoryRating == null) {
        break missingId;
      }

      id = R.id.rating;
      IndicatorSeekBar rating = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      return new MangaRatingDialogBinding((ConstraintLayout) rootView, lebelStoryRating, rating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MangaRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MangaRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding with addView keeps the result equal to the layout's own
    // root, which bind needs; with attach set to true the inflater would return parent instead.
    // attachToParent true also needs a non-null parent.
    View root = inflater.inflate(R.layout.manga_rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
