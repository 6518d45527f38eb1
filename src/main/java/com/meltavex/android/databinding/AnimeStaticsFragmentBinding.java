/*
 * Binds a FrameLayout root to seven views inside it: a NestedScrollView content group, an
 * ErrorView, a ProgressBar, two CardViews, a BarChart and a PieChart. Callers get an instance
 * either from inflate, which inflates the layout and forwards it to bind, or by calling bind on a
 * view they already have. bind resolves each child in declaration order and throws at the first
 * one it cannot find, so a returned binding never holds a null field.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class AnimeStaticsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView contentGroup;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final CardView ratingCard;

  @NonNull
  public final BarChart ratingChart;

  @NonNull
  public final CardView statusCard;

  @NonNull
  public final PieChart userStatsBarChart;

  private AnimeStaticsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull NestedScrollView contentGroup, @NonNull ErrorView errorView,
      @NonNull ProgressBar progress, @NonNull CardView ratingCard, @NonNull BarChart ratingChart,
      @NonNull CardView statusCard, @NonNull PieChart userStatsBarChart) {
    this.rootView = rootView;
    this.contentGroup = contentGroup;
    this.errorView = errorView;
    this.progress = progress;
    this.ratingCard = ratingCard;
    this.ratingChart = ratingChart;
    this.statusCard = statusCard;
    this.userStatsBarChart = userStatsBarChart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimeStaticsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimeStaticsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only for layout params. Attachment
    // happens in the next step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.anime_statics_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimeStaticsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and lands on the throw, with id still
    // holding the ID of the lookup that returned null.
    missingId: {
      id = R.id.content_group;
      // The lookup walks the children of rootView and their subtrees, never rootView itself. A
      // root that is not a ViewGroup makes this first lookup fail, so content_group is reported.
      NestedScrollView contentGroup = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rating_card;
      CardView ratingCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (ratingCard == null) {
        break missingId;
      }

      id = R.id.rating_chart;
      // A view under this ID whose type is not BarChart triggers ClassCastException here, not the
      // missing-view exception.
      BarChart ratingChart = (BarChart) ViewBindings.findChildViewById(rootView, id);
      if (ratingChart == null) {
        break missingId;
      }

      id = R.id.status_card;
      CardView statusCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.userStatsBarChart;
      PieChart userStatsBarChart = (PieChart) ViewBindings.findChildViewById(rootView, id);
      if (userStatsBarChart == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout.
      return new AnimeStaticsFragmentBinding((FrameLayout) rootView, contentGroup, errorView,
          progress, ratingCard, ratingChart, statusCard, userStatsBarChart);
    }
    // The message names the missing ID, e.g. com.meltavex.android:id/rating_chart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
