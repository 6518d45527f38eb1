/*
 * Binds the inflated series-detail layout to typed, non-null fields. Five of them are plain views.
 * The other eleven are child bindings built from included sections. inflate produces the root and
 * passes it to bind. For each id, bind looks up the view, stops at the first one that is missing,
 * and wraps each included section in its own binding type before moving to the next id. The
 * private constructor runs only after all sixteen lookups have succeeded.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

/**
 * Instances exist only through bind, because the constructor is private. Every field is final and
 * set exactly once.
 */
public final class FragmentSeriesDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView adFrame;

  /**
   * A child binding over the view found under anime_overview_section, not the raw view. Its inner
   * views are reached through this object.
   */
  @NonNull
  public final SectionOverviewBinding animeOverviewSection;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final SectionMalInfoBinding extraInfo;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Uses the same binding type as seriesSuggestionsSection. These are two separate instances,
   * bound to views under different ids.
   */
  @NonNull
  public final SectionSuggestionSeriesBinding mangaRecommendationSection;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SectionReviewBinding reviewSection;

  @NonNull
  public final SectionAdBinding sectionAd;

  @NonNull
  public final SectionContentRatingBinding sectionContentRating;

  @NonNull
  public final SectionStreamingServiceBinding sectionStreamingService;

  @NonNull
  public final NestedScrollView seriesNestedScrollView;

  @NonNull
  public final SectionRelatedNewsBinding seriesRelatedNewsSection;

  @NonNull
  public final SectionRelatedSeriesBinding seriesRelatedSection;

  /**
   * A separate instance of the binding type that mangaRecommendationSection also uses. Changing
   * the included layout affects both sections.
   */
  @NonNull
  public final SectionSuggestionSeriesBinding seriesSuggestionsSection;

  @NonNull
  public final SectionTrailerBinding seriesTrailer;

  private FragmentSeriesDetailBinding(@NonNull FrameLayout rootView, @NonNull CardView adFrame,
      @NonNull SectionOverviewBinding animeOverviewSection, @NonNull ErrorView errorView,
      @NonNull SectionMalInfoBinding extraInfo, @NonNull FloatingActionButton fab,
      @NonNull SectionSuggestionSeriesBinding mangaRecommendationSection,
      @NonNull ProgressBar progress, @NonNull SectionReviewBinding reviewSection,
      @NonNull SectionAdBinding sectionAd,
      @NonNull SectionContentRatingBinding sectionContentRating,
      @NonNull SectionStreamingServiceBinding sectionStreamingService,
      @NonNull NestedScrollView seriesNestedScrollView,
      @NonNull SectionRelatedNewsBinding seriesRelatedNewsSection,
      @NonNull SectionRelatedSeriesBinding seriesRelatedSection,
      @NonNull SectionSuggestionSeriesBinding seriesSuggestionsSection,
      @NonNull SectionTrailerBinding seriesTrailer) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.animeOverviewSection = animeOverviewSection;
    this.errorView = errorView;
    this.extraInfo = extraInfo;
    this.fab = fab;
    this.mangaRecommendationSection = mangaRecommendationSection;
    this.progress = progress;
    this.reviewSection = reviewSection;
    this.sectionAd = sectionAd;
    this.sectionContentRating = sectionContentRating;
    this.sectionStreamingService = sectionStreamingService;
    this.seriesNestedScrollView = seriesNestedScrollView;
    this.seriesRelatedNewsSection = seriesRelatedNewsSection;
    this.seriesRelatedSection = seriesRelatedSection;
    this.seriesSuggestionsSection = seriesSuggestionsSection;
    this.seriesTrailer = seriesTrailer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached and gets no layout params from a parent;
    // the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand below, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_series_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetailBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the exception.
    int id;
    // id is set before every lookup, so after a break it names the view that was not found.
    // Lookups run top to bottom, and the first id that is missing is the one reported.
    missingId: {
      id = R.id.ad_frame;
      CardView adFrame = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.anime_overview_section;
      // Kept as a plain View because it is the root of an included section. Its type is checked by
      // the child binding, not by a cast here.
      View animeOverviewSection = ViewBindings.findChildViewById(rootView, id);
      if (animeOverviewSection == null) {
        break missingId;
      }
      // The child bind runs right after its own lookup succeeds. Any exception it throws
      // propagates before the later ids are checked, so it can hide a missing view further down.
      SectionOverviewBinding binding_animeOverviewSection = SectionOverviewBinding.bind(animeOverviewSection);

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.extra_info;
      View extraInfo = ViewBindings.findChildViewById(rootView, id);
      if (extraInfo == null) {
        break missingId;
      }
      SectionMalInfoBinding binding_extraInfo = SectionMalInfoBinding.bind(extraInfo);

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.mangaRecommendationSection;
      View mangaRecommendationSection = ViewBindings.findChildViewById(rootView, id);
      if (mangaRecommendationSection == null) {
        break missingId;
      }
      // Bound with the same type as seriesSuggestionsSection below, so both included sections must
      // have the view structure that binding type expects.
      SectionSuggestionSeriesBinding binding_mangaRecommendationSection = SectionSuggestionSeriesBinding.bind(mangaRecommendationSection);

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reviewSection;
      View reviewSection = ViewBindings.findChildViewById(rootView, id);
      if (reviewSection == null) {
        break missingId;
      }
      SectionReviewBinding binding_reviewSection = SectionReviewBinding.bind(reviewSection);

      id = R.id.section_ad;
      View sectionAd = ViewBindings.findChildViewById(rootView, id);
      if (sectionAd == null) {
        break missingId;
      }
      SectionAdBinding binding_sectionAd = SectionAdBinding.bind(sectionAd);

      id = R.id.section_content_rating;
      View sectionContentRating = ViewBindings.findChildViewById(rootView, id);
      if (sectionContentRating == null) {
        break missingId;
      }
      SectionContentRatingBinding binding_sectionContentRating = SectionContentRatingBinding.bind(sectionContentRating);

      id = R.id.sectionStreamingService;
      View sectionStreamingService = ViewBindings.findChildViewById(rootView, id);
      if (sectionStreamingService == null) {
        break missingId;
      }
      SectionStreamingServiceBinding binding_sectionStreamingService = SectionStreamingServiceBinding.bind(sectionStreamingService);

      id = R.id.seriesNestedScrollView;
      // A direct view cast, unlike the included sections around it. A view with this id that is
      // not a NestedScrollView causes a ClassCastException.
      NestedScrollView seriesNestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (seriesNestedScrollView == null) {
        break missingId;
      }

      id = R.id.seriesRelatedNewsSection;
      View seriesRelatedNewsSection = ViewBindings.findChildViewById(rootView, id);
      if (seriesRelatedNewsSection == null) {
        break missingId;
      }
      SectionRelatedNewsBinding binding_seriesRelatedNewsSection = SectionRelatedNewsBinding.bind(seriesRelatedNewsSection);

      id = R.id.seriesRelatedSection;
      View seriesRelatedSection = ViewBindings.findChildViewById(rootView, id);
      if (seriesRelatedSection == null) {
        break missingId;
      }
      SectionRelatedSeriesBinding binding_seriesRelatedSection = SectionRelatedSeriesBinding.bind(seriesRelatedSection);

      id = R.id.seriesSuggestionsSection;
      View seriesSuggestionsSection = ViewBindings.findChildViewById(rootView, id);
      if (seriesSuggestionsSection == null) {
        break missingId;
      }
      SectionSuggestionSeriesBinding binding_seriesSuggestionsSection = SectionSuggestionSeriesBinding.bind(seriesSuggestionsSection);

      id = R.id.series_trailer;
      View seriesTrailer = ViewBindings.findChildViewById(rootView, id);
      if (seriesTrailer == null) {
        break missingId;
      }
      SectionTrailerBinding binding_seriesTrailer = SectionTrailerBinding.bind(seriesTrailer);

      // Reached only after all sixteen lookups and eleven child binds succeed. The cast requires
      // the root to be a FrameLayout. Child bindings are passed in place of raw views.
      return new FragmentSeriesDetailBinding((FrameLayout) rootView, adFrame,
          binding_animeOverviewSection, errorView, binding_extraInfo, fab,
          binding_mangaRecommendationSection, progress, binding_reviewSection, binding_sectionAd,
          binding_sectionContentRating, binding_sectionStreamingService, seriesNestedScrollView,
          binding_seriesRelatedNewsSection, binding_seriesRelatedSection,
          binding_seriesSuggestionsSection, binding_seriesTrailer);
    }
    // Converts the saved id to its resource name for the message. For example, if error_view is
    // absent, the message ends with a name of the form package:id/error_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
