/*
 * Builds the typed holder of section_overview. inflate inflates the layout and calls bind. bind
 * finds twelve views by id, one of them the root of an included rating layout, which it hands to
 * SectionRatingBinding.bind. It then passes everything, with the root cast to ConstraintLayout, to
 * the private constructor. The nested holder is built inside bind, after the included view is
 * found and before the last four lookups. A missing id among the twelve ends bind with a
 * NullPointerException naming it.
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

/**
 * Holds the views of section_overview, the overview at the top of a series: backdrop, cover,
 * title, status, type, year, episodes, age rating and the included rating section. bind sets
 * every field once, and none is null.
 */
public final class SectionOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ageRatingSeperator;

  @NonNull
  public final ImageView backdrop;

  /**
   * Declared as a plain View, so bind needs no narrower cast for it.
   */
  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final TextView episodeNumber;

  @NonNull
  public final TextView epsiodeNumberSperator;

  @NonNull
  public final TextView seriesAgeRating;

  @NonNull
  public final ImageView seriesImage;

  /**
   * A nested binding rather than a view: the holder of the included layout, built by
   * SectionRatingBinding.bind from the view found under seriesRatingSection.
   */
  @NonNull
  public final SectionRatingBinding seriesRatingSection;

  @NonNull
  public final TextView seriesStatus;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final TextView seriesType;

  @NonNull
  public final TextView seriesYear;

  private SectionOverviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView
      ageRatingSeperator, @NonNull ImageView backdrop, @NonNull View backdropOverlay, @NonNull
      TextView episodeNumber, @NonNull TextView epsiodeNumberSperator, @NonNull TextView
      seriesAgeRating, @NonNull ImageView seriesImage, @NonNull SectionRatingBinding
      seriesRatingSection, @NonNull TextView seriesStatus, @NonNull TextView seriesTitle, @NonNull
      TextView seriesType, @NonNull TextView seriesYear) {
    this.rootView = rootView;
    this.ageRatingSeperator = ageRatingSeperator;
    this.backdrop = backdrop;
    this.backdropOverlay = backdropOverlay;
    this.episodeNumber = episodeNumber;
    this.epsiodeNumberSperator = epsiodeNumberSperator;
    this.seriesAgeRating = seriesAgeRating;
    this.seriesImage = seriesImage;
    this.seriesRatingSection = seriesRatingSection;
    this.seriesStatus = seriesStatus;
    this.seriesTitle = seriesTitle;
    this.seriesType = seriesType;
    this.seriesYear = seriesYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false gives bind the layout root to cast to ConstraintLayout; attaching to the
    // parent happens afterwards, when asked for.
    View root = inflater.inflate(R.layout.section_overview, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionOverviewBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    // Twelve lookups run in a fixed order, and a null breaks here to the throw. For example, if
    // both backdrop and seriesYear are absent, only backdrop, the earlier lookup, is reported.
    missingId: {
      id = R.id.ageRatingSeperator;
      TextView ageRatingSeperator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ageRatingSeperator == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      // The id is backdrop_overlay while the field is backdropOverlay; a missing view is reported
      // under the id's name.
      id = R.id.backdrop_overlay;
      View backdropOverlay = (View) ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlay == null) {
        break missingId;
      }

      id = R.id.episodeNumber;
      TextView episodeNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (episodeNumber == null) {
        break missingId;
      }

      id = R.id.epsiodeNumberSperator;
      TextView epsiodeNumberSperator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (epsiodeNumberSperator == null) {
        break missingId;
      }

      id = R.id.seriesAgeRating;
      TextView seriesAgeRating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesAgeRating == null) {
        break missingId;
      }

      id = R.id.seriesImage;
      ImageView seriesImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (seriesImage == null) {
        break missingId;
      }

      id = R.id.seriesRatingSection;
      // Fetched as a plain View without a cast; the typed binding of it is left to
      // SectionRatingBinding.bind below.
      View seriesRatingSection = ViewBindings.findChildViewById(rootView, id);
      if (seriesRatingSection == null) {
        break missingId;
      }
      // Runs before the last four lookups, so it is built even when bind later throws for
      // seriesStatus, seriesTitle, seriesType or seriesYear. The null check above means it never
      // receives null.
      SectionRatingBinding binding_seriesRatingSection = SectionRatingBinding.bind(seriesRatingSection);

      id = R.id.seriesStatus;
      TextView seriesStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesStatus == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.seriesType;
      TextView seriesType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesType == null) {
        break missingId;
      }

      id = R.id.seriesYear;
      TextView seriesYear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesYear == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even though
      // every lookup passed.
      return new SectionOverviewBinding((ConstraintLayout) rootView, ageRatingSeperator, backdrop,
          backdropOverlay, episodeNumber, epsiodeNumberSperator, seriesAgeRating, seriesImage,
          binding_seriesRatingSection, seriesStatus, seriesTitle, seriesType, seriesYear);
    }
    // id holds the last one tried. For example, with seriesStatus absent, the nested binding has
    // already been built and the message names seriesStatus's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
