/*
 * Wraps a MaterialCardView root and the thirteen views found inside it: backdrop and cover images,
 * a blur layer, an inner card, a header container, a close button and seven text views. inflate
 * builds the view tree and hands it to bind, and bind can also take a tree inflated elsewhere.
 * Either way, bind checks each child in a fixed order and then either returns a binding with every
 * field set or throws.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

import eightbitlab.com.blurview.BlurView;

public final class AnimePreviewBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView genres;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final TextView headerGenres;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView yearAndType;

  private AnimePreviewBinding(@NonNull MaterialCardView rootView, @NonNull ImageView backdrop,
      @NonNull BlurView blurView, @NonNull MaterialCardView card, @NonNull ImageView closeButton,
      @NonNull ShapeableImageView cover, @NonNull TextView description, @NonNull TextView genres,
      @NonNull FrameLayout headerContainer, @NonNull TextView headerGenres,
      @NonNull TextView headerTitle, @NonNull TextView rating, @NonNull TextView title,
      @NonNull TextView yearAndType) {
    this.rootView = rootView;
    this.backdrop = backdrop;
    this.blurView = blurView;
    this.card = card;
    this.closeButton = closeButton;
    this.cover = cover;
    this.description = description;
    this.genres = genres;
    this.headerContainer = headerContainer;
    this.headerGenres = headerGenres;
    this.headerTitle = headerTitle;
    this.rating = rating;
    this.title = title;
    this.yearAndType = yearAndType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent without adding the view. The addView below then attaches it, and that call throws
    // NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.anime_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A failed lookup breaks out of this labeled
    // block to the throw below, so the exception names the first ID in this order that is not
    // found, not every missing one.
    missingId: {
      id = R.id.backdrop;
      // findChildViewById searches the subtrees of rootView's direct children and returns the
      // first match in child order, never rootView itself. If rootView is not a ViewGroup it
      // returns null, so this first lookup fails.
      ImageView backdrop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = (BlurView) ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.card;
      // Because the root is excluded from the search, card is a view nested inside the root card,
      // separate from what getRoot returns.
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cover;
      // Each cast assumes the layout declares that type for the ID. A view of another type fails
      // with ClassCastException rather than the missing-view error.
      ShapeableImageView cover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.genres;
      TextView genres = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genres == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      FrameLayout headerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.headerGenres;
      TextView headerGenres = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerGenres == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.yearAndType;
      TextView yearAndType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yearAndType == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView; this cast is reached only after all thirteen
      // lookups succeed.
      return new AnimePreviewBinding((MaterialCardView) rootView, backdrop, blurView, card,
          closeButton, cover, description, genres, headerContainer, headerGenres, headerTitle,
          rating, title, yearAndType);
    }
    // getResourceName gives package:type/entry, e.g. "Missing required view with ID:
    // com.meltavex.android:id/backdrop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
