/*
 * Builds the typed holder of adapter_recommend_body. inflate inflates the layout and calls bind.
 * bind finds the five child views by id in a fixed order and passes them, with the root, to the
 * private constructor. Any missing view stops bind with a NullPointerException naming its
 * resource, so a returned holder always has all five set.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

/**
 * Holds the views of adapter_recommend_body, the body of a recommendation's details: author,
 * comment and likes. bind sets every field once, and none is null.
 */
public final class AdapterRecommendBodyBinding implements ViewBinding {
  /**
   * Exposed via getRoot and typed as ConstraintLayout because bind casts the root to it; a root of
   * any other class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final ShapeableImageView recommendationAuthorAvatar;

  @NonNull
  public final TextView recommendationComment;

  @NonNull
  public final ImageButton recommendationLikeButton;

  @NonNull
  public final TextView recommendationLikeCounts;

  private AdapterRecommendBodyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView
      fullName, @NonNull ShapeableImageView recommendationAuthorAvatar, @NonNull TextView
      recommendationComment, @NonNull ImageButton recommendationLikeButton, @NonNull TextView
      recommendationLikeCounts) {
    this.rootView = rootView;
    this.fullName = fullName;
    this.recommendationAuthorAvatar = recommendationAuthorAvatar;
    this.recommendationComment = recommendationComment;
    this.recommendationLikeButton = recommendationLikeButton;
    this.recommendationLikeCounts = recommendationLikeCounts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRecommendBodyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRecommendBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the layout's own root comes back rather than the
    // parent. The parent still gives the root matching layout params.
    View root = inflater.inflate(R.layout.adapter_recommend_body, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null, so attachToParent true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRecommendBodyBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    missingId: {
      // The lookup uses the full_name resource id, while the field is fullName; a missing view is
      // reported under full_name.
      id = R.id.full_name;
      TextView fullName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.recommendationAuthorAvatar;
      // If a view under this id is not a ShapeableImageView, this cast throws ClassCastException
      // before the null check runs.
      ShapeableImageView recommendationAuthorAvatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationAuthorAvatar == null) {
        break missingId;
      }

      id = R.id.recommendationComment;
      TextView recommendationComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationComment == null) {
        break missingId;
      }

      id = R.id.recommendationLikeButton;
      ImageButton recommendationLikeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recommendationLikeButton == null) {
        break missingId;
      }

      id = R.id.recommendationLikeCounts;
      TextView recommendationLikeCounts = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationLikeCounts == null) {
        break missingId;
      }

      return new AdapterRecommendBodyBinding((ConstraintLayout) rootView, fullName,
          recommendationAuthorAvatar, recommendationComment, recommendationLikeButton,
          recommendationLikeCounts);
    }
    // Reached only by a break. For example, with the like button absent, fullName, the avatar and
    // the comment were found, and id holds recommendationLikeButton, whose resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
