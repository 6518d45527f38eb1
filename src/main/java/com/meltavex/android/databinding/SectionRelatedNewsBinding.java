/*
 * Binds the section_related_news layout, whose LinearLayoutCompat root holds one RecyclerView
 * exposed as seriesRelatedNews. Either inflate overload inflates the layout and hands its root to
 * bind, which finds the list by id or throws naming the missing id.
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

import com.meltavex.android.R;

public final class SectionRelatedNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView seriesRelatedNews;

  /**
   * Reached only from bind after the list was found, so seriesRelatedNews is never null.
   */
  private SectionRelatedNewsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView seriesRelatedNews) {
    this.rootView = rootView;
    this.seriesRelatedNews = seriesRelatedNews;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionRelatedNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionRelatedNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the section root itself even when parent is given,
    // which bind requires. Attaching follows through addView, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.section_related_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionRelatedNewsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.seriesRelatedNews;
      RecyclerView seriesRelatedNews = ViewBindings.findChildViewById(rootView, id);
      if (seriesRelatedNews == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayoutCompat.
      return new SectionRelatedNewsBinding((LinearLayoutCompat) rootView, seriesRelatedNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
