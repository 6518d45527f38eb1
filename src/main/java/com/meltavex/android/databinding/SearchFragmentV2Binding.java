/*
 * Builds a typed view holder for the search_fragment_v2 layout. The holder exposes a pager, a
 * query progress bar, a search view, a toolbar and tabs under a CoordinatorLayout root. Inflation
 * and binding are split: the inflate overloads only create the tree and then hand it to bind. bind
 * checks the five ids in order, stops at the first absent one, and throws with that id's resource
 * name. Otherwise bind constructs an instance whose final fields are never reassigned.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class SearchFragmentV2Binding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ProgressBar progressQuery;

  @NonNull
  public final SearchView searchQuery;

  @NonNull
  public final MaterialToolbar searchToolbar;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private, so the only route to an instance is bind, after all five views have been found.
   */
  private SearchFragmentV2Binding(@NonNull CoordinatorLayout rootView, @NonNull ViewPager pager,
      @NonNull ProgressBar progressQuery, @NonNull SearchView searchQuery,
      @NonNull MaterialToolbar searchToolbar, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.pager = pager;
    this.progressQuery = progressQuery;
    this.searchQuery = searchQuery;
    this.searchToolbar = searchToolbar;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFragmentV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value even when a parent is supplied.
    // The parent contributes only layout parameters until the explicit addView.
    View root = inflater.inflate(R.layout.search_fragment_v2, parent, false);
    // Here parent must not be null, or the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentV2Binding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    // Every lookup sets id before searching, so a break leaves id on the view that was not found.
    // If search_toolbar is missing, the breaks skip the return and the error message names
    // search_toolbar.
    missingId: {
      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progress_query;
      ProgressBar progressQuery = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressQuery == null) {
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

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only when all five children exist; the root cast to CoordinatorLayout happens at
      // this point.
      return new SearchFragmentV2Binding((CoordinatorLayout) rootView, pager, progressQuery,
          searchQuery, searchToolbar, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
