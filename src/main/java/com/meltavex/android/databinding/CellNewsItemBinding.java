/*
 * Binds the cell_news_item layout, a FrameLayout holding a date label, an image and a title label,
 * to typed fields. inflate creates the root, optionally adds it to a parent, and passes it to
 * bind. bind finds the three children by id in the order date, image, title, and throws an
 * exception naming the first absent one. The root field holds the same FrameLayout that getRoot
 * returns.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class CellNewsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView newsDate;

  @NonNull
  public final ShapeableImageView newsImage;

  @NonNull
  public final TextView newsTitle;

  @NonNull
  public final FrameLayout root;

  private CellNewsItemBinding(@NonNull FrameLayout rootView, @NonNull TextView newsDate,
      @NonNull ShapeableImageView newsImage, @NonNull TextView newsTitle,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.newsDate = newsDate;
    this.newsImage = newsImage;
    this.newsTitle = newsTitle;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root and leaves attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false, so the call returns the new root rather than parent. When
    // attachToParent is true, the root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cell_news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNewsItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the error below can name the one that failed. A wrong view
    // type under any id throws ClassCastException instead.
    missingId: {
      id = R.id.news_date;
      TextView newsDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsDate == null) {
        break missingId;
      }

      id = R.id.newsImage;
      ShapeableImageView newsImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      TextView newsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // Not looked up: the root is the passed view, cast once for the root field and again for
      // rootView.
      FrameLayout root = (FrameLayout) rootView;

      return new CellNewsItemBinding((FrameLayout) rootView, newsDate, newsImage, newsTitle, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
