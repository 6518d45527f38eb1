/*
 * Binds the main_fragment layout, whose root is a CoordinatorLayout, to typed references for three
 * of its descendants: pager, search and tabs. inflate builds the view tree, adds it to the parent
 * if asked, and hands it to bind. bind looks up each id in order, throws on the first one missing,
 * and otherwise builds the object through the private constructor.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class MainFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ImageView search;

  @NonNull
  public final TabLayout tabs;

  /**
   * Private, so every instance comes from bind with all three views found.
   */
  private MainFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull ViewPager pager,
      @NonNull ImageView search, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.pager = pager;
    this.search = search;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only supplies layout params; adding happens next,
    // and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The order is pager, search, tabs, so if search and tabs are both absent, the error names
    // search.
    missingId: {
      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.search;
      ImageView search = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // CoordinatorLayout.
      return new MainFragmentBinding((CoordinatorLayout) rootView, pager, search, tabs);
    }
    // getResourceName maps the int id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
