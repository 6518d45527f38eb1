/*
 * Builds the typed holder of adapter_recommend_header. inflate inflates the layout and hands the
 * root to bind. bind finds the two titles and two images by id and passes them, with the root cast
 * to ConstraintLayout, to the private constructor. A holder exists only once all four are found;
 * otherwise bind throws.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;
import com.meltavex.android.widget.SlayerImage;

/**
 * Holds the views of adapter_recommend_header, the head of a recommendation's details: the series
 * and the series recommended in its place. bind sets every field once, and none is null.
 */
public final class AdapterRecommendHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView recommendSeriesTitle;

  @NonNull
  public final SlayerImage seriesImage;

  @NonNull
  public final SlayerImage seriesImageRecommended;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Private, so bind's checks always stand between a caller and a holder.
   */
  private AdapterRecommendHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView
      recommendSeriesTitle, @NonNull SlayerImage seriesImage, @NonNull SlayerImage
      seriesImageRecommended, @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.recommendSeriesTitle = recommendSeriesTitle;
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
  public static AdapterRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is what bind receives, whatever attachToParent says;
    // attaching follows as a separate step.
    View root = inflater.inflate(R.layout.adapter_recommend_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterRecommendHeaderBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    // The four lookups run in this order. A null at any of them breaks here to the throw, skipping
    // the remaining lookups and the return.
    missingId: {
      id = R.id.recommendSeriesTitle;
      TextView recommendSeriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendSeriesTitle == null) {
        break missingId;
      }

      id = R.id.seriesImage;
      SlayerImage seriesImage = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImage == null) {
        break missingId;
      }

      id = R.id.seriesImageRecommended;
      // seriesImageRecommended has its own id, separate from seriesImage, so both views must exist
      // for bind to succeed.
      SlayerImage seriesImageRecommended = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImageRecommended == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      return new AdapterRecommendHeaderBinding((ConstraintLayout) rootView, recommendSeriesTitle,
          seriesImage, seriesImageRecommended, seriesTitle);
    }
    // For example, with only seriesTitle absent, the first three lookups pass and id ends as
    // R.id.seriesTitle. getResourceName turns that id into the package:type/entry name placed in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
