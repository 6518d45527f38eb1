/*
 * Binds the section_related_series layout: a LinearLayout root holding an AppCompatTextView and a
 * RecyclerView. The inflate overloads create the tree and pass its root to bind. bind resolves
 * both children by id, related_header first, and fails on the first one absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;

public final class SectionRelatedSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView relatedHeader;

  @NonNull
  public final RecyclerView seriesRelated;

  /**
   * Only bind calls this, after both lookups succeed, so neither field is null.
   */
  private SectionRelatedSeriesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView relatedHeader, @NonNull RecyclerView seriesRelated) {
    this.rootView = rootView;
    this.relatedHeader = relatedHeader;
    this.seriesRelated = seriesRelated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not applied as layout params until the view
   * is added to a container.
   */
  @NonNull
  public static SectionRelatedSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionRelatedSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_related_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionRelatedSeriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // If related_header is missing, the break skips the seriesRelated lookup, so only that first
    // id appears in the error.
    missingId: {
      id = R.id.related_header;
      AppCompatTextView relatedHeader = ViewBindings.findChildViewById(rootView, id);
      if (relatedHeader == null) {
        break missingId;
      }

      id = R.id.seriesRelated;
      RecyclerView seriesRelated = ViewBindings.findChildViewById(rootView, id);
      if (seriesRelated == null) {
        break missingId;
      }

      return new SectionRelatedSeriesBinding((LinearLayout) rootView, relatedHeader,
          seriesRelated);
    }
    // getResourceName gives package:id/entry for the id that failed, and the message appends it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
