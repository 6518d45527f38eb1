/*
 * Wraps the search_activity layout, whose root is a CoordinatorLayout, in typed fields for the
 * pager, query progress bar, search view, toolbar and tabs. A caller inflates through either
 * inflate overload, or passes an existing tree to bind directly. bind resolves the five ids in
 * field order and builds the binding only when all are present. If any id is absent, bind throws
 * an exception that names the first missing id. The fields are final and filled once, so a binding
 * always reflects the tree it was built from.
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

public final class SearchActivityBinding implements ViewBinding {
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
   * Reached only from bind, so every argument has already been found and checked for null.
   */
  private SearchActivityBinding(@NonNull CoordinatorLayout rootView, @NonNull ViewPager pager,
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
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so that the result is the layout root rather than parent.
    // attachToParent is honoured separately below, and it needs a non-null parent, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the children of rootView for each id. A lookup returning null ends the search at
   * once, and later ids are not checked.
   */
  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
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

      // Casting the root only after all lookups succeed means a missing child is reported before a
      // wrong root type would be.
      return new SearchActivityBinding((CoordinatorLayout) rootView, pager, progressQuery,
          searchQuery, searchToolbar, tabs);
    }
    // getResourceName turns the stored numeric id into its resource name for the message. With
    // pager and progress_query found but search_query missing, the message names search_query.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
