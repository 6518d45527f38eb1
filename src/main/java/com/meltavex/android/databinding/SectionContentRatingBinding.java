/*
 * Binds the section_content_rating layout to typed fields: inflate builds the view tree and passes
 * its root to bind, which finds the container and header by ID and wraps them with the card root.
 * Callers that already hold an inflated tree can call bind directly.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;

public final class SectionContentRatingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout contentRatingContainer;

  @NonNull
  public final TextView contentRatingHeader;

  private SectionContentRatingBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout contentRatingContainer, @NonNull TextView contentRatingHeader) {
    this.rootView = rootView;
    this.contentRatingContainer = contentRatingContainer;
    this.contentRatingHeader = contentRatingHeader;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionContentRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionContentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than the parent; a true attachToParent
    // with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.section_content_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionContentRatingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out of this block leaves it naming the first
    // missing view for the message below.
    missingId: {
      id = R.id.content_rating_container;
      LinearLayout contentRatingContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingContainer == null) {
        break missingId;
      }

      id = R.id.content_rating_header;
      TextView contentRatingHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentRatingHeader == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a MaterialCardView.
      return new SectionContentRatingBinding((MaterialCardView) rootView, contentRatingContainer,
          contentRatingHeader);
    }
    // getResourceName gives the full package:type/entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
