/*
 * Binds the reaction_list_activity layout, whose root is a CoordinatorLayout, to its ViewPager,
 * TabLayout and MaterialToolbar. inflate inflates the layout and delegates to bind. bind looks up
 * pager, tabs and toolbar in that order and throws a NullPointerException naming the first ID it
 * cannot find. Otherwise it returns an instance whose final fields point into that one view tree.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class ReactionListActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Paging container for the screen's content; it sits next to the tab strip in the same tree.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  private ReactionListActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewPager pager, @NonNull TabLayout tabs, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done explicitly with addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.reaction_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionListActivityBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so that the exception after the labelled block can name
    // it.
    int id;
    missingId: {
      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. Casting the root to CoordinatorLayout fails
      // with ClassCastException for any other root type.
      return new ReactionListActivityBinding((CoordinatorLayout) rootView, pager, tabs, toolbar);
    }
    // For example, a layout without a toolbar ID breaks out here with id set to R.id.toolbar, and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
