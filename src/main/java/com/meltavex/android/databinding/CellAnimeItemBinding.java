/*
 * Binds the views of the cell_anime_item layout to typed fields, so callers can read and update a
 * series card without repeated lookups. inflate adds the layout's views straight into a given
 * parent and then runs bind on that parent, which makes the parent the binding's root. bind looks
 * up nine child views by id in a fixed order. It either builds the binding from all of them or
 * throws an exception naming the first id it could not find. Every field is final and set once in
 * the constructor.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.SlayerImage;

public final class CellAnimeItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout badge;

  @NonNull
  public final FrameLayout card;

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

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private CellAnimeItemBinding(@NonNull View rootView, @NonNull LinearLayout badge,
      @NonNull FrameLayout card, @NonNull TextView relationText, @NonNull SlayerImage seriesImage,
      @NonNull SingleLineTextView seriesRating, @NonNull SingleLineTextView seriesTitle,
      @NonNull SingleLineTextView seriesType, @NonNull TextView seriesYear,
      @NonNull AppCompatImageView star) {
    this.rootView = rootView;
    this.badge = badge;
    this.card = card;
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
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CellAnimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into parent with no standalone root, so a parent is
    // mandatory. The check turns a null into an exception named after the argument before the
    // inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups in bind find
    // them as descendants of parent.
    inflater.inflate(R.layout.cell_anime_item, parent);
    return bind(parent);
  }

  @NonNull
  public static CellAnimeItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names exactly the view that was missing.
    int id;
    // Labeled block used as a jump target: any failed lookup breaks out to the error path below,
    // and only a complete run reaches the return.
    missingId: {
      id = R.id.badge;
      // The cast assumes the layout declares this id on a LinearLayout. A view of another type
      // fails with ClassCastException instead of the missing-id error.
      LinearLayout badge = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.card;
      FrameLayout card = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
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

      return new CellAnimeItemBinding(rootView, badge, card, relationText, seriesImage, seriesRating,
          seriesTitle, seriesType, seriesYear, star);
    }
    // Turns the numeric id into its full resource name. For example, if only star is absent, the
    // message reads "Missing required view with ID: " followed by star's package-qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
