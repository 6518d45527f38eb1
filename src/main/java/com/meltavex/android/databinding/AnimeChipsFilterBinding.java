/*
 * Binds the anime_chips_filter layout, whose HorizontalScrollView root holds eight chips, two chip
 * groups, a linear layout and a separator view. inflate builds the tree and passes it to bind.
 * bind resolves twelve children by id in a fixed order and throws at the first one that is absent.
 * Otherwise it stores them with the root in final fields. The root is kept twice, privately as
 * rootView for getRoot and publicly as horizontalScroll.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;

public final class AnimeChipsFilterBinding implements ViewBinding {
  /**
   * The same object as horizontalScroll; kept private so that getRoot is the typed accessor that
   * ViewBinding requires.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Each of the eight chips gets its own field, apart from the two chip groups that are also
   * bound.
   */
  @NonNull
  public final Chip chipCompleted;

  @NonNull
  public final Chip chipMovie;

  @NonNull
  public final Chip chipNotYetAired;

  @NonNull
  public final Chip chipOna;

  @NonNull
  public final Chip chipOngoing;

  @NonNull
  public final Chip chipOva;

  @NonNull
  public final Chip chipSpecial;

  @NonNull
  public final Chip chipTv;

  @NonNull
  public final LinearLayout filterLayout;

  /**
   * Not a looked-up child: bind fills this from the root itself, so it is always the same object
   * getRoot returns.
   */
  @NonNull
  public final HorizontalScrollView horizontalScroll;

  /**
   * Typed as a plain View, so bind makes no cast and accepts any view class carrying this id.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final ChipGroup stateGroup;

  @NonNull
  public final ChipGroup typesGroup;

  private AnimeChipsFilterBinding(@NonNull HorizontalScrollView rootView,
      @NonNull Chip chipCompleted, @NonNull Chip chipMovie, @NonNull Chip chipNotYetAired,
      @NonNull Chip chipOna, @NonNull Chip chipOngoing, @NonNull Chip chipOva,
      @NonNull Chip chipSpecial, @NonNull Chip chipTv, @NonNull LinearLayout filterLayout,
      @NonNull HorizontalScrollView horizontalScroll, @NonNull View separator1,
      @NonNull ChipGroup stateGroup, @NonNull ChipGroup typesGroup) {
    this.rootView = rootView;
    this.chipCompleted = chipCompleted;
    this.chipMovie = chipMovie;
    this.chipNotYetAired = chipNotYetAired;
    this.chipOna = chipOna;
    this.chipOngoing = chipOngoing;
    this.chipOva = chipOva;
    this.chipSpecial = chipSpecial;
    this.chipTv = chipTv;
    this.filterLayout = filterLayout;
    this.horizontalScroll = horizontalScroll;
    this.separator1 = separator1;
    this.stateGroup = stateGroup;
    this.typesGroup = typesGroup;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimeChipsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimeChipsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives layout params. false keeps the returned view as this layout's own root,
    // which bind needs, and the root is added to parent afterwards only when attachToParent is
    // true, with a non-null parent.
    View root = inflater.inflate(R.layout.anime_chips_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimeChipsFilterBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds the failed id. For example, if chip_ova
    // is the first missing view it holds that id, and later views such as chip_special are never
    // checked.
    int id;
    missingId: {
      id = R.id.chip_completed;
      Chip chipCompleted = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipCompleted == null) {
        break missingId;
      }

      id = R.id.chip_movie;
      Chip chipMovie = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipMovie == null) {
        break missingId;
      }

      id = R.id.chip_not_yet_aired;
      Chip chipNotYetAired = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipNotYetAired == null) {
        break missingId;
      }

      id = R.id.chip_ona;
      Chip chipOna = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipOna == null) {
        break missingId;
      }

      id = R.id.chip_ongoing;
      Chip chipOngoing = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipOngoing == null) {
        break missingId;
      }

      id = R.id.chip_ova;
      Chip chipOva = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipOva == null) {
        break missingId;
      }

      id = R.id.chip_special;
      Chip chipSpecial = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipSpecial == null) {
        break missingId;
      }

      id = R.id.chip_tv;
      Chip chipTv = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipTv == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      // The root is taken by cast instead of an id lookup and sets no id, so it cannot trigger the
      // missing-view error. A root of another type throws ClassCastException here instead.
      HorizontalScrollView horizontalScroll = (HorizontalScrollView) rootView;

      id = R.id.separator1;
      // No cast is applied, so any view type passes; only a null result breaks out.
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.state_group;
      ChipGroup stateGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (stateGroup == null) {
        break missingId;
      }

      id = R.id.types_group;
      ChipGroup typesGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (typesGroup == null) {
        break missingId;
      }

      // rootView is passed twice in effect, once cast as the private root and once as
      // horizontalScroll, which is the same object.
      return new AnimeChipsFilterBinding((HorizontalScrollView) rootView, chipCompleted, chipMovie,
          chipNotYetAired, chipOna, chipOngoing, chipOva, chipSpecial, chipTv, filterLayout,
          horizontalScroll, separator1, stateGroup, typesGroup);
    }
    // Reached only by a break above; converts the failed id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
