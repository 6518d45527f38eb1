/*
 * Binds the eight views of the pick_gif_activity layout beneath a FrameLayout root: an error view,
 * a progress bar, a main content layout, a search container, a SearchView, a toolbar and two
 * recent-search text views. Callers either use inflate or call bind on a root they have already
 * inflated. bind finds each view in turn and then either builds the binding or throws with the
 * name of the first absent id. Nothing is stored beyond the view references.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class PickGifActivityBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class; a layout with a different root
   * class fails at that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView recentSearchesClearAll;

  @NonNull
  public final TextView recentSearchesLabel;

  @NonNull
  public final LinearLayout searchContainer;

  /**
   * This is the AppCompat SearchView class, so the layout must declare that widget rather than the
   * platform one for the cast in bind to hold.
   */
  @NonNull
  public final SearchView searchQuery;

  @NonNull
  public final MaterialToolbar searchToolbar;

  private PickGifActivityBinding(@NonNull FrameLayout rootView, @NonNull ErrorView errorView,
      @NonNull LinearLayout mainContent, @NonNull ProgressBar progress,
      @NonNull TextView recentSearchesClearAll, @NonNull TextView recentSearchesLabel,
      @NonNull LinearLayout searchContainer, @NonNull SearchView searchQuery,
      @NonNull MaterialToolbar searchToolbar) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.mainContent = mainContent;
    this.progress = progress;
    this.recentSearchesClearAll = recentSearchesClearAll;
    this.recentSearchesLabel = recentSearchesLabel;
    this.searchContainer = searchContainer;
    this.searchQuery = searchQuery;
    this.searchToolbar = searchToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickGifActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the inflated root is not attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickGifActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false only shapes the root's layout params; the
    // addView below attaches it, and only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.pick_gif_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are used exactly as they appear in R.id, some camelCase and some snake_case. Each
   * lookup must use the exact name under which its id is declared there.
   */
  @NonNull
  public static PickGifActivityBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The first id that resolves to null ends the block. For example, a layout missing both
    // progress and search_query reports only progress, because progress is checked first.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recentSearchesClearAll;
      TextView recentSearchesClearAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesClearAll == null) {
        break missingId;
      }

      id = R.id.recentSearchesLabel;
      TextView recentSearchesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesLabel == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_query;
      SearchView searchQuery = (SearchView) ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.search_toolbar;
      MaterialToolbar searchToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. recentSearchesClearAll and recentSearchesLabel
      // are both TextView, so swapping them would compile and bind the wrong views.
      return new PickGifActivityBinding((FrameLayout) rootView, errorView, mainContent, progress,
          recentSearchesClearAll, recentSearchesLabel, searchContainer, searchQuery, searchToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
