/*
 * Holds typed references to the six views of the row_content_rating layout, which has a
 * ConstraintLayout root. Inflating goes through bind, which finds every view by id and returns a
 * populated instance. If any view is missing, it throws a NullPointerException naming the first
 * absent id instead.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class RowContentRatingBinding implements ViewBinding {
  /**
   * Private and reachable through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addRating;

  @NonNull
  public final TextView contentRatingColor;

  @NonNull
  public final TextView contentRatingLevel;

  @NonNull
  public final TextView contentRatingType;

  @NonNull
  public final TextView contentRatingVotesCount;

  @NonNull
  public final ProgressBar progress;

  /**
   * Parameters follow the field order after the root. Four of them are TextViews, so their
   * positions must match the arguments bind passes.
   */
  private RowContentRatingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView addRating,
      @NonNull TextView contentRatingColor, @NonNull TextView contentRatingLevel,
      @NonNull TextView contentRatingType, @NonNull TextView contentRatingVotesCount,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.addRating = addRating;
    this.contentRatingColor = contentRatingColor;
    this.contentRatingLevel = contentRatingLevel;
    this.contentRatingType = contentRatingType;
    this.contentRatingVotesCount = contentRatingVotesCount;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowContentRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is not attached and its declared layout params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowContentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's root, which bind needs. The optional
    // addView then attaches it, and that requires parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.row_content_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowContentRatingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so breaking out leaves it naming the missing view. If
    // add_rating exists but content_rating_color does not, the exception reports
    // content_rating_color and nothing after it is checked.
    missingId: {
      id = R.id.add_rating;
      ImageView addRating = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addRating == null) {
        break missingId;
      }

      id = R.id.content_rating_color;
      TextView contentRatingColor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingColor == null) {
        break missingId;
      }

      id = R.id.content_rating_level;
      TextView contentRatingLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingLevel == null) {
        break missingId;
      }

      id = R.id.content_rating_type;
      TextView contentRatingType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingType == null) {
        break missingId;
      }

      id = R.id.content_rating_votes_count;
      TextView contentRatingVotesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingVotesCount == null) {
        break missingId;
      }

      // The same R.id.progress constant is cast to CircularProgressIndicator in
      // RewardActivityBinding. Here it must resolve to a ProgressBar in this layout.
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new RowContentRatingBinding((ConstraintLayout) rootView, addRating, contentRatingColor,
          contentRatingLevel, contentRatingType, contentRatingVotesCount, progress);
    }
    // Only reachable through a break; getResourceName turns the integer id into a readable id/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
