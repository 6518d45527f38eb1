/*
 * Binds the dialog_filter layout, whose root is a LinearLayout, to typed fields for eighteen
 * required children: seven ChipGroups, five MaterialButtons, three SingleLineTextViews, two plain
 * Views and one ConstraintLayout. Callers get a holder either by inflating through one of the two
 * inflate overloads or by calling bind on a tree they already have, and both routes run the same
 * ordered lookups. No holder is built unless every lookup succeeds, so each public field is
 * non-null for the life of the instance and needs no checks.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class DialogFilterBinding implements ViewBinding {
  /**
   * Private and final; callers reach it only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * SingleLineTextView comes from the app's own widget package. bind casts the view with this ID
   * to it, so a view under that ID that is not a SingleLineTextView fails with ClassCastException.
   */
  @NonNull
  public final SingleLineTextView ageRatingHeader;

  @NonNull
  public final ChipGroup animeAgeRatingTags;

  @NonNull
  public final ChipGroup animeGenreTags;

  @NonNull
  public final MaterialButton animeGenreToggle;

  @NonNull
  public final ChipGroup animeSeasonTags;

  @NonNull
  public final ChipGroup animeStatusTags;

  @NonNull
  public final ChipGroup animeStudioTags;

  @NonNull
  public final MaterialButton animeStudioToggle;

  @NonNull
  public final ChipGroup animeTypeTags;

  @NonNull
  public final SingleLineTextView animeTypeTitle;

  @NonNull
  public final ChipGroup animeYearTags;

  @NonNull
  public final MaterialButton animeYearToggle;

  @NonNull
  public final MaterialButton applyBtn;

  /**
   * bottomDivider and line are the two fields typed as plain View, so their lookups in bind carry
   * no cast.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View line;

  @NonNull
  public final MaterialButton resetBtn;

  @NonNull
  public final SingleLineTextView seasonHeader;

  /**
   * A ConstraintLayout nested inside the LinearLayout root, held separately from rootView.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  /**
   * Seven ChipGroup and five MaterialButton parameters share types, so swapping two of them would
   * compile and bind the wrong views. The call at the end of bind passes them in exactly this
   * order.
   */
  private DialogFilterBinding(@NonNull LinearLayout rootView,
      @NonNull SingleLineTextView ageRatingHeader, @NonNull ChipGroup animeAgeRatingTags,
      @NonNull ChipGroup animeGenreTags, @NonNull MaterialButton animeGenreToggle,
      @NonNull ChipGroup animeSeasonTags, @NonNull ChipGroup animeStatusTags,
      @NonNull ChipGroup animeStudioTags, @NonNull MaterialButton animeStudioToggle,
      @NonNull ChipGroup animeTypeTags, @NonNull SingleLineTextView animeTypeTitle,
      @NonNull ChipGroup animeYearTags, @NonNull MaterialButton animeYearToggle,
      @NonNull MaterialButton applyBtn, @NonNull View bottomDivider, @NonNull View line,
      @NonNull MaterialButton resetBtn, @NonNull SingleLineTextView seasonHeader,
      @NonNull ConstraintLayout titleLayout) {
    this.rootView = rootView;
    this.ageRatingHeader = ageRatingHeader;
    this.animeAgeRatingTags = animeAgeRatingTags;
    this.animeGenreTags = animeGenreTags;
    this.animeGenreToggle = animeGenreToggle;
    this.animeSeasonTags = animeSeasonTags;
    this.animeStatusTags = animeStatusTags;
    this.animeStudioTags = animeStudioTags;
    this.animeStudioToggle = animeStudioToggle;
    this.animeTypeTags = animeTypeTags;
    this.animeTypeTitle = animeTypeTitle;
    this.animeYearTags = animeYearTags;
    this.animeYearToggle = animeYearToggle;
    this.applyBtn = applyBtn;
    this.bottomDivider = bottomDivider;
    this.line = line;
    this.resetBtn = resetBtn;
    this.seasonHeader = seasonHeader;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the root then gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params during inflation, while attaching is left to the
    // explicit addView below. That call requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout edit that drops a bound ID surfaces as the
    // exception from bind.
    return bind(root);
  }

  @NonNull
  public static DialogFilterBinding bind(@NonNull View rootView) {
    // Lookups run in the order below, from ageRatingHeader to title_layout, and each stores its ID
    // in id first; the first null ends the labeled block. Example: if both anime_year_toggle and
    // reset_btn are absent, anime_year_toggle is checked first, so only its name appears in the
    // message.
    int id;
    missingId: {
      id = R.id.ageRatingHeader;
      SingleLineTextView ageRatingHeader = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (ageRatingHeader == null) {
        break missingId;
      }

      id = R.id.anime_age_rating_tags;
      ChipGroup animeAgeRatingTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeAgeRatingTags == null) {
        break missingId;
      }

      id = R.id.anime_genre_tags;
      ChipGroup animeGenreTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeGenreTags == null) {
        break missingId;
      }

      id = R.id.anime_genre_toggle;
      MaterialButton animeGenreToggle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (animeGenreToggle == null) {
        break missingId;
      }

      id = R.id.anime_season_tags;
      ChipGroup animeSeasonTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeSeasonTags == null) {
        break missingId;
      }

      id = R.id.anime_status_tags;
      ChipGroup animeStatusTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeStatusTags == null) {
        break missingId;
      }

      id = R.id.anime_studio_tags;
      ChipGroup animeStudioTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeStudioTags == null) {
        break missingId;
      }

      id = R.id.anime_studio_toggle;
      MaterialButton animeStudioToggle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (animeStudioToggle == null) {
        break missingId;
      }

      id = R.id.anime_type_tags;
      ChipGroup animeTypeTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeTypeTags == null) {
        break missingId;
      }

      id = R.id.anime_type_title;
      SingleLineTextView animeTypeTitle = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (animeTypeTitle == null) {
        break missingId;
      }

      id = R.id.anime_year_tags;
      ChipGroup animeYearTags = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (animeYearTags == null) {
        break missingId;
      }

      id = R.id.anime_year_toggle;
      MaterialButton animeYearToggle = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (animeYearToggle == null) {
        break missingId;
      }

      id = R.id.apply_btn;
      MaterialButton applyBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      MaterialButton resetBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.seasonHeader;
      SingleLineTextView seasonHeader = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (seasonHeader == null) {
        break missingId;
      }

      id = R.id.title_layout;
      ConstraintLayout titleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // All eighteen children have been found by this point. The root cast throws
      // ClassCastException if the tree's root is not a LinearLayout.
      return new DialogFilterBinding((LinearLayout) rootView, ageRatingHeader, animeAgeRatingTags,
          animeGenreTags, animeGenreToggle, animeSeasonTags, animeStatusTags, animeStudioTags,
          animeStudioToggle, animeTypeTags, animeTypeTitle, animeYearTags, animeYearToggle,
          applyBtn, bottomDivider, line, resetBtn, seasonHeader, titleLayout);
    }
    // Reached only through a break: getResourceName converts the integer in id to its
    // package:type/entry name, which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
