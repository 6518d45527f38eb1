/*
 * Holds a LinearLayout root with four required children: a catalogue LinearLayout, an ErrorView, a
 * ProgressBar and a SwipeRefreshLayout. inflate inflates the layout and delegates to bind. bind
 * resolves the children one by one and returns an instance only if all four are present; otherwise
 * it throws a NullPointerException that names the ID.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class AnimeSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout catalogueView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private AnimeSearchFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout catalogueView, @NonNull ErrorView errorView,
      @NonNull ProgressBar progress, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.catalogueView = catalogueView;
    this.errorView = errorView;
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimeSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimeSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params. The view is attached manually
    // afterwards, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.anime_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimeSearchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so breaking out of this block on a null
    // result leaves it pointing at the failed view. For example, it names error_view when
    // catalogue_view was found but error_view was not.
    missingId: {
      id = R.id.catalogue_view;
      LinearLayout catalogueView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (catalogueView == null) {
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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only once all four lookups are non-null; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new AnimeSearchFragmentBinding((LinearLayout) rootView, catalogueView, errorView,
          progress, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
