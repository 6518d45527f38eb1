/*
 * Binds the section_review layout, a LinearLayoutCompat holding a MaterialButton, a
 * SingleLineTextView and a RecyclerView. inflate creates the tree and passes its root to bind.
 * bind looks up the three children in the order add_review, headerLoadMore, recycler and builds
 * the binding only when all are present; otherwise it throws naming the first id absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class SectionReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The three public fields are final and come from bind's lookups under rootView.
   */
  @NonNull
  public final MaterialButton addReview;

  @NonNull
  public final SingleLineTextView headerLoadMore;

  @NonNull
  public final RecyclerView recycler;

  private SectionReviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton addReview, @NonNull SingleLineTextView headerLoadMore,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.addReview = addReview;
    this.headerLoadMore = headerLoadMore;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the section root rather than parent, while
    // parent still supplies layout params. The root is then added by hand when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.section_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionReviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Example: when add_review and headerLoadMore are found but recycler is not, id is
    // R.id.recycler at the break, and the message names recycler.
    missingId: {
      id = R.id.add_review;
      MaterialButton addReview = ViewBindings.findChildViewById(rootView, id);
      if (addReview == null) {
        break missingId;
      }

      id = R.id.headerLoadMore;
      SingleLineTextView headerLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadMore == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast requires rootView to be the LinearLayoutCompat root of this layout.
      return new SectionReviewBinding((LinearLayoutCompat) rootView, addReview, headerLoadMore,
          recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
