/*
 * Binds the section_suggestion_series layout: a LinearLayoutCompat root holding an
 * AppCompatTextView, a SingleLineTextView and a RecyclerView. Both inflate overloads end in bind,
 * which finds the three children in declaration order. bind either returns a binding or throws
 * naming the first id it could not find. headerLoadMore shares its id name with the review section
 * binding; each binding searches only beneath its own root.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class SectionSuggestionSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView header;

  @NonNull
  public final SingleLineTextView headerLoadMore;

  @NonNull
  public final RecyclerView seriesSuggestions;

  /**
   * Private and called only by bind with all three views found, so each field is non-null.
   */
  private SectionSuggestionSeriesBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView header, @NonNull SingleLineTextView headerLoadMore,
      @NonNull RecyclerView seriesSuggestions) {
    this.rootView = rootView;
    this.header = header;
    this.headerLoadMore = headerLoadMore;
    this.seriesSuggestions = seriesSuggestions;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionSuggestionSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root stays detached until a caller adds
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionSuggestionSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_suggestion_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionSuggestionSeriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // If header and headerLoadMore are found and seriesSuggestions is absent, the break leaves id
    // at R.id.seriesSuggestions, which the code below turns into the message.
    missingId: {
      id = R.id.header;
      AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerLoadMore;
      SingleLineTextView headerLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadMore == null) {
        break missingId;
      }

      id = R.id.seriesSuggestions;
      RecyclerView seriesSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (seriesSuggestions == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root; only the first missing view is ever reported.
      return new SectionSuggestionSeriesBinding((LinearLayoutCompat) rootView, header,
          headerLoadMore, seriesSuggestions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
