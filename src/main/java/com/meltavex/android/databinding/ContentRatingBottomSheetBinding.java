/*
 * Holds typed references to the views of the content rating bottom sheet layout so callers can
 * reach them without repeated lookups. Callers get an instance from one of the inflate methods,
 * which inflate the layout and pass the root to bind, or they call bind on a view tree they
 * already have. bind finds thirteen child views by ID and builds the object only after all of them
 * are found, so every public field is non-null once construction succeeds. getRoot returns the
 * root that was passed to bind.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.meltavex.android.R;
import com.meltavex.android.widget.RightAlignedHorizontalScrollView;

public final class ContentRatingBottomSheetBinding implements ViewBinding {
  /**
   * Root of the layout, cast from the view given to bind. getRoot returns it, and that is the view
   * a caller adds to the screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentRatingLevel;

  @NonNull
  public final TextView contentRatingQuestion;

  @NonNull
  public final TextView contentRatingType;

  @NonNull
  public final View divider;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RightAlignedHorizontalScrollView horizontalScroll;

  @NonNull
  public final Button mildButton;

  @NonNull
  public final Button moderateButton;

  @NonNull
  public final Button noneButton;

  @NonNull
  public final Button severeButton;

  @NonNull
  public final TextView severityColor;

  @NonNull
  public final MaterialButtonToggleGroup toggleVoteButton;

  @NonNull
  public final TextView votesCount;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private ContentRatingBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentRatingLevel, @NonNull TextView contentRatingQuestion,
      @NonNull TextView contentRatingType, @NonNull View divider, @NonNull Guideline guideline,
      @NonNull RightAlignedHorizontalScrollView horizontalScroll, @NonNull Button mildButton,
      @NonNull Button moderateButton, @NonNull Button noneButton, @NonNull Button severeButton,
      @NonNull TextView severityColor, @NonNull MaterialButtonToggleGroup toggleVoteButton,
      @NonNull TextView votesCount) {
    this.rootView = rootView;
    this.contentRatingLevel = contentRatingLevel;
    this.contentRatingQuestion = contentRatingQuestion;
    this.contentRatingType = contentRatingType;
    this.divider = divider;
    this.guideline = guideline;
    this.horizontalScroll = horizontalScroll;
    this.mildButton = mildButton;
    this.moderateButton = moderateButton;
    this.noneButton = noneButton;
    this.severeButton = severeButton;
    this.severityColor = severityColor;
    this.toggleVoteButton = toggleVoteButton;
    this.votesCount = votesCount;
  }

  @Override
  @NonNull
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRatingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRatingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot is false, so the inflater does not add the view; the explicit step below does
    // that.
    View root = inflater.inflate(R.layout.content_rating_bottom_sheet, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRatingBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its resource name.
    int id;
    // Before each lookup, the code stores that view's ID in id. A null result breaks out of this
    // labelled block with id still naming that view, and the code after the block builds the error
    // from it. Lookups run in field order, so when several views are missing only the first is
    // reported: content_rating_level comes before votes_count.
    missingId: {
      id = R.id.content_rating_level;
      TextView contentRatingLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingLevel == null) {
        break missingId;
      }

      id = R.id.content_rating_question;
      TextView contentRatingQuestion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingQuestion == null) {
        break missingId;
      }

      id = R.id.content_rating_type;
      TextView contentRatingType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingType == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is looked up as a plain View, so any view class with this ID is accepted. The
      // other lookups cast their result and throw ClassCastException if the view found has a
      // different class.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll;
      RightAlignedHorizontalScrollView horizontalScroll =
          (RightAlignedHorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScroll == null) {
        break missingId;
      }

      id = R.id.mild_button;
      Button mildButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (mildButton == null) {
        break missingId;
      }

      id = R.id.moderate_button;
      Button moderateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (moderateButton == null) {
        break missingId;
      }

      id = R.id.none_button;
      Button noneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (noneButton == null) {
        break missingId;
      }

      id = R.id.severe_button;
      Button severeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (severeButton == null) {
        break missingId;
      }

      id = R.id.severity_color;
      TextView severityColor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (severityColor == null) {
        break missingId;
      }

      id = R.id.toggle_vote_button;
      MaterialButtonToggleGroup toggleVoteButton =
          (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
      if (toggleVoteButton == null) {
        break missingId;
      }

      id = R.id.votes_count;
      TextView votesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (votesCount == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // the given root is not a ConstraintLayout.
      return new ContentRatingBottomSheetBinding((ConstraintLayout) rootView, contentRatingLevel,
          contentRatingQuestion, contentRatingType, divider, guideline, horizontalScroll,
          mildButton, moderateButton, noneButton, severeButton, severityColor, toggleVoteButton,
          votesCount);
    }
    // Turns the numeric ID of the first missing view into its full resource name, so the exception
    // names the view rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
