/*
 * Binds the views of the section_mal_info layout to typed fields, so callers reach them without
 * their own lookups. Both inflate overloads build the view tree from that layout and pass its root
 * to bind. bind looks up twenty-six required views by ID in a fixed order and hands them, with the
 * ConstraintLayout root, to the private constructor. A binding is either complete or not made at
 * all: the first absent ID ends the lookup with a NullPointerException that names it. Callers that
 * already hold an inflated tree can call bind directly.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;
import com.meltavex.android.widget.RightAlignedHorizontalScrollView;

/**
 * Every field is final and set once by the constructor, so a binding keeps referring to the views
 * of the tree it was bound to; a newly inflated tree needs its own bind call.
 */
public final class SectionMalInfoBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the passed root view to that type; getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView airedFromLabel;

  @NonNull
  public final TextView airedFromValue;

  @NonNull
  public final TextView airedToLabel;

  @NonNull
  public final TextView airedToValue;

  /**
   * A ConstraintLayout Barrier takes its position from the outermost edge of the views it
   * references, so it moves as those views change size; it draws nothing itself.
   */
  @NonNull
  public final Barrier animeChipsBarrier;

  /**
   * Held as its own field apart from animeGenresTagsCompactChips; both IDs are required, so the
   * layout must keep each of them.
   */
  @NonNull
  public final RightAlignedHorizontalScrollView animeGenresTagsCompact;

  @NonNull
  public final ChipGroup animeGenresTagsCompactChips;

  @NonNull
  public final ChipGroup animeGenresTagsFullChips;

  /**
   * A ConstraintLayout Group applies the visibility and elevation set on it to every view it
   * references, so one call shows or hides that whole set.
   */
  @NonNull
  public final Group animeSpecific;

  @NonNull
  public final ChipGroup animeStudiosTags;

  @NonNull
  public final TextView animeStudiosUnknown;

  @NonNull
  public final TextView animeSummaryText;

  @NonNull
  public final Barrier barrierStudio;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationValue;

  @NonNull
  public final Group engTitleGroup;

  @NonNull
  public final TextView engTitleLabel;

  @NonNull
  public final TextView engTitleValue;

  @NonNull
  public final Group malInfoGroup;

  @NonNull
  public final TextView mangaAuthorLabel;

  @NonNull
  public final ChipGroup mangaAuthorsTags;

  @NonNull
  public final TextView mangaAuthorsUnknown;

  @NonNull
  public final TextView sourceLabel;

  @NonNull
  public final TextView sourceValue;

  @NonNull
  public final TextView studioLabel;

  /**
   * An invisible ConstraintLayout Guideline that other views can be constrained to; it shows no
   * content of its own.
   */
  @NonNull
  public final Guideline verticalcenter;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private SectionMalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView airedFromLabel, @NonNull TextView airedFromValue,
      @NonNull TextView airedToLabel, @NonNull TextView airedToValue,
      @NonNull Barrier animeChipsBarrier,
      @NonNull RightAlignedHorizontalScrollView animeGenresTagsCompact,
      @NonNull ChipGroup animeGenresTagsCompactChips, @NonNull ChipGroup animeGenresTagsFullChips,
      @NonNull Group animeSpecific, @NonNull ChipGroup animeStudiosTags,
      @NonNull TextView animeStudiosUnknown, @NonNull TextView animeSummaryText,
      @NonNull Barrier barrierStudio, @NonNull TextView durationLabel,
      @NonNull TextView durationValue, @NonNull Group engTitleGroup,
      @NonNull TextView engTitleLabel, @NonNull TextView engTitleValue, @NonNull Group malInfoGroup,
      @NonNull TextView mangaAuthorLabel, @NonNull ChipGroup mangaAuthorsTags,
      @NonNull TextView mangaAuthorsUnknown, @NonNull TextView sourceLabel,
      @NonNull TextView sourceValue, @NonNull TextView studioLabel,
      @NonNull Guideline verticalcenter) {
    this.rootView = rootView;
    this.airedFromLabel = airedFromLabel;
    this.airedFromValue = airedFromValue;
    this.airedToLabel = airedToLabel;
    this.airedToValue = airedToValue;
    this.animeChipsBarrier = animeChipsBarrier;
    this.animeGenresTagsCompact = animeGenresTagsCompact;
    this.animeGenresTagsCompactChips = animeGenresTagsCompactChips;
    this.animeGenresTagsFullChips = animeGenresTagsFullChips;
    this.animeSpecific = animeSpecific;
    this.animeStudiosTags = animeStudiosTags;
    this.animeStudiosUnknown = animeStudiosUnknown;
    this.animeSummaryText = animeSummaryText;
    this.barrierStudio = barrierStudio;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.engTitleGroup = engTitleGroup;
    this.engTitleLabel = engTitleLabel;
    this.engTitleValue = engTitleValue;
    this.malInfoGroup = malInfoGroup;
    this.mangaAuthorLabel = mangaAuthorLabel;
    this.mangaAuthorsTags = mangaAuthorsTags;
    this.mangaAuthorsUnknown = mangaAuthorsUnknown;
    this.sourceLabel = sourceLabel;
    this.sourceValue = sourceValue;
    this.studioLabel = studioLabel;
    this.verticalcenter = verticalcenter;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's root are not turned into layout
   * params until the view is added somewhere.
   */
  @NonNull
  public static SectionMalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionMalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root instead of
    // parent, while a non-null parent still supplies layout params; a true attachToParent with a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.section_mal_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionMalInfoBinding bind(@NonNull View rootView) {
    // Holds the ID being searched; each step sets it before the lookup, so when a check breaks out
    // of missingId it still names the view that was absent.
    int id;
    missingId: {
      // Lookups run in the order of this block and stop at the first failure: if both
      // duration_label and source_value were absent, only duration_label would be reported.
      id = R.id.aired_from_label;
      TextView airedFromLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (airedFromLabel == null) {
        break missingId;
      }

      id = R.id.aired_from_value;
      TextView airedFromValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (airedFromValue == null) {
        break missingId;
      }

      id = R.id.aired_to_label;
      TextView airedToLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (airedToLabel == null) {
        break missingId;
      }

      id = R.id.aired_to_value;
      TextView airedToValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (airedToValue == null) {
        break missingId;
      }

      id = R.id.anime_chips_barrier;
      Barrier animeChipsBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (animeChipsBarrier == null) {
        break missingId;
      }

      id = R.id.anime_genres_tags_compact;
      // Each cast assumes the view found under that ID has the declared type; a view of another
      // type with the same ID gives a ClassCastException instead of the missing-view error.
      RightAlignedHorizontalScrollView animeGenresTagsCompact =
          (RightAlignedHorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (animeGenresTagsCompact == null) {
        break missingId;
      }

      id = R.id.anime_genres_tags_compact_chips;
      ChipGroup animeGenresTagsCompactChips = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeGenresTagsCompactChips == null) {
        break missingId;
      }

      id = R.id.anime_genres_tags_full_chips;
      ChipGroup animeGenresTagsFullChips = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeGenresTagsFullChips == null) {
        break missingId;
      }

      // Helper views such as this Group, the two Barriers and the Guideline are required like the
      // visible views, so removing any of them from the layout makes every bind fail.
      id = R.id.anime_specific;
      Group animeSpecific = (Group) ViewBindings.findChildViewById(rootView, id);
      if (animeSpecific == null) {
        break missingId;
      }

      id = R.id.anime_studios_tags;
      ChipGroup animeStudiosTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeStudiosTags == null) {
        break missingId;
      }

      id = R.id.anime_studios_unknown;
      TextView animeStudiosUnknown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animeStudiosUnknown == null) {
        break missingId;
      }

      id = R.id.anime_summary_text;
      TextView animeSummaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animeSummaryText == null) {
        break missingId;
      }

      id = R.id.barrier_studio;
      Barrier barrierStudio = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierStudio == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.duration_value;
      TextView durationValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.eng_title_group;
      Group engTitleGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (engTitleGroup == null) {
        break missingId;
      }

      id = R.id.eng_title_label;
      TextView engTitleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (engTitleLabel == null) {
        break missingId;
      }

      id = R.id.eng_title_value;
      TextView engTitleValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (engTitleValue == null) {
        break missingId;
      }

      id = R.id.mal_info_group;
      Group malInfoGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (malInfoGroup == null) {
        break missingId;
      }

      id = R.id.manga_author_label;
      TextView mangaAuthorLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mangaAuthorLabel == null) {
        break missingId;
      }

      id = R.id.manga_authors_tags;
      ChipGroup mangaAuthorsTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (mangaAuthorsTags == null) {
        break missingId;
      }

      id = R.id.manga_authors_unknown;
      TextView mangaAuthorsUnknown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mangaAuthorsUnknown == null) {
        break missingId;
      }

      id = R.id.source_label;
      TextView sourceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sourceLabel == null) {
        break missingId;
      }

      id = R.id.source_value;
      TextView sourceValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sourceValue == null) {
        break missingId;
      }

      id = R.id.studio_label;
      TextView studioLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (studioLabel == null) {
        break missingId;
      }

      id = R.id.verticalcenter;
      Guideline verticalcenter = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (verticalcenter == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeeded; the root cast requires the layout's
      // top view to be a ConstraintLayout.
      return new SectionMalInfoBinding((ConstraintLayout) rootView, airedFromLabel, airedFromValue,
          airedToLabel, airedToValue, animeChipsBarrier, animeGenresTagsCompact,
          animeGenresTagsCompactChips, animeGenresTagsFullChips, animeSpecific, animeStudiosTags,
          animeStudiosUnknown, animeSummaryText, barrierStudio, durationLabel, durationValue,
          engTitleGroup, engTitleLabel, engTitleValue, malInfoGroup, mangaAuthorLabel,
          mangaAuthorsTags, mangaAuthorsUnknown, sourceLabel, sourceValue, studioLabel,
          verticalcenter);
    }
    // getResourceName turns the integer ID into its full package:type/entry name for the message;
    // an ID absent from the resources would make this throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
