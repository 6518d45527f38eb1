/*
 * Binds the cell_latest_episode layout to typed fields: an episode card with series image, title,
 * type, rating, relation text, star, badge and an episode name. inflate makes a detached root or
 * attaches it to a parent on request, and both inflate variants funnel into bind. bind resolves
 * each child by id in a fixed order and stops at the first absent one with an exception naming it.
 * The container field is the root FrameLayout itself, not a separate child.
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
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.SlayerImage;

public final class CellLatestEpisodeBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as container.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout badge;

  @NonNull
  public final FrameLayout card;

  /**
   * The same FrameLayout as rootView, so setting properties through either one changes one view.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView episodeName;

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
  public final AppCompatImageView star;

  private CellLatestEpisodeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout badge,
      @NonNull FrameLayout card, @NonNull FrameLayout container, @NonNull TextView episodeName,
      @NonNull TextView relationText, @NonNull SlayerImage seriesImage,
      @NonNull SingleLineTextView seriesRating, @NonNull SingleLineTextView seriesTitle,
      @NonNull SingleLineTextView seriesType, @NonNull AppCompatImageView star) {
    this.rootView = rootView;
    this.badge = badge;
    this.card = card;
    this.container = container;
    this.episodeName = episodeName;
    this.relationText = relationText;
    this.seriesImage = seriesImage;
    this.seriesRating = seriesRating;
    this.seriesTitle = seriesTitle;
    this.seriesType = seriesType;
    this.star = star;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellLatestEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellLatestEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself rather than the parent, which
    // is what bind needs. parent still supplies layout params when non-null. With attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_latest_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellLatestEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // On the first null lookup, control jumps past the return to the error path, with id still set
    // to the failing resource.
    missingId: {
      id = R.id.badge;
      LinearLayout badge = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.card;
      FrameLayout card = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      // The root itself needs no lookup, so this step has no null check. The cast fails with
      // ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.episodeName;
      TextView episodeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (episodeName == null) {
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

      id = R.id.star;
      AppCompatImageView star = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (star == null) {
        break missingId;
      }

      return new CellLatestEpisodeBinding((FrameLayout) rootView, badge, card, container,
          episodeName, relationText, seriesImage, seriesRating, seriesTitle, seriesType, star);
    }
    // Example: if every view is found except episodeName, id still holds R.id.episodeName here,
    // and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
