/*
 * Turns an inflated adapter_recommend view tree into a typed holder. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up nine child views by id and hands
 * them, with the root, to the private constructor. A holder comes only from inflate or bind, so a
 * caller never sees one with a field unset. A missing id ends bind with a NullPointerException
 * that names it.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;
import com.meltavex.android.widget.SlayerImage;

/**
 * Holds the views of adapter_recommend, one recommendation in a list: the series and the series
 * recommended in its place, the comment, author and read-more, with delete and approved for the
 * user's own lists. bind sets every field once, and none is null.
 */
public final class AdapterRecommendBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView approved;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final TextView recommendSeriesTitle;

  @NonNull
  public final TextView recommendationAuthor;

  @NonNull
  public final TextView recommendationComment;

  @NonNull
  public final TextView recommendationReadMore;

  @NonNull
  public final SlayerImage seriesImage;

  @NonNull
  public final SlayerImage seriesImageRecommended;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is already known
   * to be non-null.
   */
  private AdapterRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView approved,
      @NonNull ImageView delete, @NonNull TextView recommendSeriesTitle, @NonNull TextView
      recommendationAuthor, @NonNull TextView recommendationComment, @NonNull TextView
      recommendationReadMore, @NonNull SlayerImage seriesImage, @NonNull SlayerImage
      seriesImageRecommended, @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.approved = approved;
    this.delete = delete;
    this.recommendSeriesTitle = recommendSeriesTitle;
    this.recommendationAuthor = recommendationAuthor;
    this.recommendationComment = recommendationComment;
    this.recommendationReadMore = recommendationReadMore;
    this.seriesImage = seriesImage;
    this.seriesImageRecommended = seriesImageRecommended;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent
    // instead of the layout root that bind needs. The parent is passed only so the root gets
    // layout params that fit it; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.adapter_recommend, parent, false);
    // Precondition: attachToParent true needs a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRecommendBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, so the return inside
    // is reached only when all nine views were found. The lookups run in this fixed order, and the
    // first null skips the rest.
    missingId: {
      id = R.id.approved;
      // If a view under this id is of another class, the cast fails with a ClassCastException
      // instead of the missing-view message below.
      ImageView approved = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (approved == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.recommendSeriesTitle;
      TextView recommendSeriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendSeriesTitle == null) {
        break missingId;
      }

      id = R.id.recommendationAuthor;
      TextView recommendationAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationAuthor == null) {
        break missingId;
      }

      id = R.id.recommendationComment;
      TextView recommendationComment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationComment == null) {
        break missingId;
      }

      id = R.id.recommendationReadMore;
      TextView recommendationReadMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendationReadMore == null) {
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

      id = R.id.seriesTitle;
      TextView seriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      return new AdapterRecommendBinding((ConstraintLayout) rootView, approved, delete,
          recommendSeriesTitle, recommendationAuthor, recommendationComment,
          recommendationReadMore, seriesImage, seriesImageRecommended, seriesTitle);
    }
    // id still holds the id that failed. For example, if only delete is absent, approved passes
    // and the break comes at delete, so delete's name is reported in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
