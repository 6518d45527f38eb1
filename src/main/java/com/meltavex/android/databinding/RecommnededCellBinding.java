/*
 * Binds the recommneded_cell layout, whose root is a MaterialCardView, to four text views and one
 * ImageView. Either inflate overload inflates the layout and delegates to bind. bind looks up
 * author, count, cover, description and title in that order and returns an instance only if all
 * five are found. Otherwise it throws a NullPointerException naming the first missing ID. The
 * final fields let callers set the cell's content from one bound instance.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;

public final class RecommnededCellBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView count;

  /**
   * The only non-text child; the cast in bind requires it to be an ImageView.
   */
  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private RecommnededCellBinding(@NonNull MaterialCardView rootView, @NonNull TextView author,
      @NonNull TextView count, @NonNull ImageView cover, @NonNull TextView description,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.count = count;
    this.cover = cover;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public final MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommnededCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommnededCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the card itself. When attachToParent is true, the
    // card is attached by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.recommneded_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommnededCellBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a break carries the failing ID to the exception.
    int id;
    missingId: {
      id = R.id.author;
      // Lookups follow alphabetical ID order. If author and title are both missing, only author is
      // reported.
      TextView author = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException after all five
      // lookups have passed.
      return new RecommnededCellBinding((MaterialCardView) rootView, author, count, cover,
          description, title);
    }
    // Reached only through a break. The resource name, rather than the raw integer, is what
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
