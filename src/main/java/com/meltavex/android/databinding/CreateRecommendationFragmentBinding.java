/*
 * Gives typed access to the six required views of the create_recommendation_fragment layout, whose
 * root is a LinearLayoutCompat. The inflate overloads build the tree and delegate to bind. bind
 * finds each id under the root, casts it to its widget type and stores the results through the
 * private constructor. The first id that finds nothing stops binding with a NullPointerException
 * naming it.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.SlayerImage;

/**
 * Immutable once built, since every field is final and set only by the constructor.
 */
public final class CreateRecommendationFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText commentEditText;

  @NonNull
  public final SingleLineTextView recommendationComment;

  /**
   * seriesImage and seriesImageRecommended share the SlayerImage type but come from different ids,
   * so swapping the ids in the layout would silently swap the fields.
   */
  @NonNull
  public final SlayerImage seriesImage;

  @NonNull
  public final SlayerImage seriesImageRecommended;

  @NonNull
  public final TextView textCounter;

  @NonNull
  public final MaterialToolbar toolbar;

  private CreateRecommendationFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText commentEditText, @NonNull SingleLineTextView recommendationComment,
      @NonNull SlayerImage seriesImage, @NonNull SlayerImage seriesImageRecommended,
      @NonNull TextView textCounter, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.commentEditText = commentEditText;
    this.recommendationComment = recommendationComment;
    this.seriesImage = seriesImage;
    this.seriesImageRecommended = seriesImageRecommended;
    this.textCounter = textCounter;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Equivalent to calling the three-argument overload with a null parent and no attaching.
   */
  @NonNull
  public static CreateRecommendationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateRecommendationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root. A true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.create_recommendation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateRecommendationFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so if both commentEditText and toolbar were missing, the error
      // would name commentEditText.
      id = R.id.commentEditText;
      EditText commentEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.recommendationComment;
      // A view with this id of any class other than SingleLineTextView makes the cast throw
      // ClassCastException, not the missing-view error.
      SingleLineTextView recommendationComment = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationComment == null) {
        break missingId;
      }

      id = R.id.seriesImage;
      SlayerImage seriesImage = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImage == null) {
        break missingId;
      }

      id = R.id.seriesImageRecommended;
      SlayerImage seriesImageRecommended = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImageRecommended == null) {
        break missingId;
      }

      id = R.id.text_counter;
      TextView textCounter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textCounter == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root cast throws ClassCastException if the
      // tree's root is not a LinearLayoutCompat.
      return new CreateRecommendationFragmentBinding((LinearLayoutCompat) rootView, commentEditText,
          recommendationComment, seriesImage, seriesImageRecommended, textCounter, toolbar);
    }
    // The message carries the full resource name, e.g. "com.meltavex.android:id/text_counter" for a
    // missing counter.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose message is the fixed prefix
    // followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
