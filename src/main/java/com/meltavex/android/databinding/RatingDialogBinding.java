/*
 * Binds the rating_dialog layout, whose root is a ConstraintLayout, to typed fields for its five
 * rating-related text views, four IndicatorSeekBar widgets and their lebel text views. inflate
 * creates the view tree and hands its root to bind. bind resolves the ten required children in a
 * fixed order and returns a fully populated instance only if every one of them is found. Otherwise
 * it throws a NullPointerException naming the first missing ID. All fields are final, so callers
 * read and drive the widgets through one instance per inflated tree.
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

public final class RatingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView averageRating;

  /**
   * IndicatorSeekBar comes from an external widget library. The cast in bind throws
   * ClassCastException if the view under this ID has another type.
   */
  @NonNull
  public final IndicatorSeekBar charachaterRating;

  @NonNull
  public final IndicatorSeekBar graphicRating;

  /**
   * Four lebel fields share a suffix with one IndicatorSeekBar field each, and the fifth shares
   * one with averageRating. bind treats every one of them as required.
   */
  @NonNull
  public final TextView lebelAverageRating;

  @NonNull
  public final TextView lebelCharachaterRating;

  @NonNull
  public final TextView lebelGraphicRating;

  @NonNull
  public final TextView lebelSoundRating;

  @NonNull
  public final TextView lebelStoryRating;

  @NonNull
  public final IndicatorSeekBar soundRating;

  @NonNull
  public final IndicatorSeekBar storyRating;

  private RatingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView averageRating, @NonNull IndicatorSeekBar charachaterRating,
      @NonNull IndicatorSeekBar graphicRating, @NonNull TextView lebelAverageRating,
      @NonNull TextView lebelCharachaterRating, @NonNull TextView lebelGraphicRating,
      @NonNull TextView lebelSoundRating, @NonNull TextView lebelStoryRating,
      @NonNull IndicatorSeekBar soundRating, @NonNull IndicatorSeekBar storyRating) {
    this.rootView = rootView;
    this.averageRating = averageRating;
    this.charachaterRating = charachaterRating;
    this.graphicRating = graphicRating;
    this.lebelAverageRating = lebelAverageRating;
    this.lebelCharachaterRating = lebelCharachaterRating;
    this.lebelGraphicRating = lebelGraphicRating;
    this.lebelSoundRating = lebelSoundRating;
    this.lebelStoryRating = lebelStoryRating;
    this.soundRating = soundRating;
    this.storyRating = storyRating;
  }

  @Override
  @NonNull
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching; the caller places getRoot() wherever
    // it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView returns the layout's own root. A
    // true flag passed to inflate would return the parent instead. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDialogBinding bind(@NonNull View rootView) {
    // Written before each lookup and read only after a break, so the exception reports the ID
    // whose lookup failed.
    int id;
    missingId: {
      // Lookups run in alphabetical order of resource name. If both graphic_rating and
      // sound_rating are missing, graphic_rating is found missing first and is the only one named.
      id = R.id.average_rating;
      TextView averageRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (averageRating == null) {
        break missingId;
      }

      id = R.id.charachater_rating;
      IndicatorSeekBar charachaterRating = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (charachaterRating == null) {
        break missingId;
      }

      id = R.id.graphic_rating;
      IndicatorSeekBar graphicRating = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (graphicRating == null) {
        break missingId;
      }

      id = R.id.lebel_average_rating;
      TextView lebelAverageRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelAverageRating == null) {
        break missingId;
      }

      id = R.id.lebel_charachater_rating;
      TextView lebelCharachaterRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelCharachaterRating == null) {
        break missingId;
      }

      id = R.id.lebel_graphic_rating;
      TextView lebelGraphicRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelGraphicRating == null) {
        break missingId;
      }

      id = R.id.lebel_sound_rating;
      TextView lebelSoundRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelSoundRating == null) {
        break missingId;
      }

      id = R.id.lebel_story_rating;
      TextView lebelStoryRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lebelStoryRating == null) {
        break missingId;
      }

      id = R.id.sound_rating;
      IndicatorSeekBar soundRating = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (soundRating == null) {
        break missingId;
      }

      id = R.id.story_rating;
      IndicatorSeekBar storyRating = (IndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (storyRating == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. That cast throws ClassCastException if bind is
      // called on a view of another type, even when all ten children are present.
      return new RatingDialogBinding((ConstraintLayout) rootView, averageRating, charachaterRating,
          graphicRating, lebelAverageRating, lebelCharachaterRating, lebelGraphicRating,
          lebelSoundRating, lebelStoryRating, soundRating, storyRating);
    }
    // Reached only through a break. The resource name in the message is looked up through the root
    // view's own Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
