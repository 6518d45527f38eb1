/*
 * Binds the news_item layout, whose root is a MaterialCardView holding a date, description, title
 * and series title as TextViews plus an ImageView. inflate builds the card, optionally adds it to
 * a parent, and passes it to bind. bind resolves the five children by id and either returns a
 * fully populated binding or throws a NullPointerException naming the first id it could not find.
 * The fields are public and final, so callers read the views directly after binding.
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

public final class NewsItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView newsDate;

  @NonNull
  public final TextView newsDescription;

  @NonNull
  public final ImageView newsImage;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final TextView seriesTitle;

  /**
   * Private; bind is the only path that creates an instance, so no binding can exist with a null
   * view.
   */
  private NewsItemBinding(@NonNull MaterialCardView rootView, @NonNull TextView newsDate,
      @NonNull TextView newsDescription, @NonNull ImageView newsImage, @NonNull TextView newsTitle,
      @NonNull TextView seriesTitle) {
    this.rootView = rootView;
    this.newsDate = newsDate;
    this.newsDescription = newsDescription;
    this.newsImage = newsImage;
    this.newsTitle = newsTitle;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card gets no layout params from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params. Attaching is done explicitly
    // afterwards and requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go news_date, newsDescription, newsImage, newsTitle, seriesTitle, and the first null
   * stops the search. If both newsImage and seriesTitle are missing, only newsImage is reported.
   */
  @NonNull
  public static NewsItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      // Ids here mix snake_case (news_date) and camelCase (newsDescription, newsImage and the
      // rest). Renaming an id in the layout means changing the matching R.id reference here;
      // the field names stay as they are.
      id = R.id.news_date;
      TextView newsDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsDate == null) {
        break missingId;
      }

      id = R.id.newsDescription;
      TextView newsDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsDescription == null) {
        break missingId;
      }

      id = R.id.newsImage;
      ImageView newsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      TextView newsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      TextView seriesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a MaterialCardView; any other root throws
      // ClassCastException once all five lookups have passed.
      return new NewsItemBinding((MaterialCardView) rootView, newsDate, newsDescription, newsImage,
          newsTitle, seriesTitle);
    }
    // The message carries the full resource name, such as package:id/newsImage, taken from the id
    // left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
