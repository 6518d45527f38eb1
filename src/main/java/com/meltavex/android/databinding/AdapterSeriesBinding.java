/*
 * Builds the typed holder of adapter_series. Either inflate overload inflates the layout and
 * passes its root to bind. bind finds eight child views by id, takes the root itself as container,
 * and passes everything to the private constructor. A missing view stops bind with a
 * NullPointerException naming the first absent id, so any holder returned has every field set.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.SlayerImage;

/**
 * Holds the views of adapter_series, one series cell: cover, title, type, year, rating and the
 * relation badge. bind sets every field once, and none is null.
 */
public final class AdapterSeriesBinding implements ViewBinding {
  /**
   * This field and container refer to the same root FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout badge;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView relationText;

  @NonNull
  public final SlayerImage seriesImage;

  @NonNull
  public final SingleLineTextView seriesRating;

  @NonNull
  public final SingleLineTextView seriesTitle;

  @NonNull
  public final SingleLineTextView seriesType;

  @NonNull
  public final TextView seriesYear;

  @NonNull
  public final AppCompatImageView star;

  private AdapterSeriesBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout badge,
      @NonNull FrameLayout container, @NonNull TextView relationText, @NonNull SlayerImage
      seriesImage, @NonNull SingleLineTextView seriesRating, @NonNull SingleLineTextView
      seriesTitle, @NonNull SingleLineTextView seriesType, @NonNull TextView seriesYear, @NonNull
      AppCompatImageView star) {
    this.rootView = rootView;
    this.badge = badge;
    this.container = container;
    this.relationText = relationText;
    this.seriesImage = seriesImage;
    this.seriesRating = seriesRating;
    this.seriesTitle = seriesTitle;
    this.seriesType = seriesType;
    this.seriesYear = seriesYear;
    this.star = star;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than the parent, which bind
    // needs so it can cast the root to FrameLayout.
    View root = inflater.inflate(R.layout.adapter_series, parent, false);
    // Needs a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSeriesBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    // Eight lookups run in a fixed order. The first one that returns null breaks here to the
    // throw, so a layout missing both badge and star reports only badge.
    missingId: {
      id = R.id.badge;
      LinearLayout badge = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.relation_text;
      TextView relationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (relationText == null) {
        break missingId;
      }

      id = R.id.seriesImage;
      SlayerImage seriesImage = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImage == null) {
        break missingId;
      }

      id = R.id.seriesRating;
      // SingleLineTextView is the app's own widget class. If a view under this id is of another
      // class, this cast throws ClassCastException rather than the missing-view message.
      SingleLineTextView seriesRating = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesRating == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      SingleLineTextView seriesTitle = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.seriesType;
      SingleLineTextView seriesType = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesType == null) {
        break missingId;
      }

      id = R.id.seriesYear;
      TextView seriesYear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesYear == null) {
        break missingId;
      }

      id = R.id.star;
      AppCompatImageView star = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      // Taken only after every lookup succeeds. It is the root itself, cast the same way as the
      // first constructor argument, so the two refer to one view.
      FrameLayout container = (FrameLayout) rootView;

      return new AdapterSeriesBinding((FrameLayout) rootView, badge, container, relationText,
          seriesImage, seriesRating, seriesTitle, seriesType, seriesYear, star);
    }
    // id is the last id tried, the one that failed. If star is absent, the seven lookups before it
    // pass and id is R.id.star when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
