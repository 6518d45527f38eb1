/*
 * Binds the main activity layout, whose root is a CoordinatorLayout holding a bottom navigation
 * bar and a fragment container. inflate loads the layout and hands its root to bind. bind looks up
 * the two children by ID and either builds the binding or throws a NullPointerException that names
 * the first one missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meltavex.android.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Same object as the root returned by getRoot; bind fills both from one cast of the root view.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  private ActivityMainBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final BottomNavigationView bottomNav,
      @NonNull final FragmentContainerView fragmentContainerView,
      @NonNull final CoordinatorLayout rootCoordinator) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.fragmentContainerView = fragmentContainerView;
    this.rootCoordinator = rootCoordinator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, LayoutInflater returns the inflated view itself rather than the parent, so bind
    // gets the coordinator; a non-null parent still supplies layout params, and attaching happens
    // on the next lines.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it on the view that was missing; for
    // example, it holds R.id.fragment_container_view when the navigation bar was found but the
    // container was not.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // Not looked up by ID, because the root itself is the coordinator; a root of any other type
      // fails here with ClassCastException rather than the NullPointerException below.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      return new ActivityMainBinding((CoordinatorLayout) rootView, bottomNav,
          fragmentContainerView, rootCoordinator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
