/*
 * Gives typed access to the seven required views of the custom_list_details_fragment layout, whose
 * root is a CoordinatorLayout. The inflate overloads inflate the tree and delegate to bind. bind
 * looks up the app bar, catalogue container, ErrorView, extended FAB, progress bar, swipe-refresh
 * layout and toolbar in that order. It builds the binding only if all seven are present; otherwise
 * it throws a NullPointerException naming the first id it could not find.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

/**
 * All fields are final and assigned once by the private constructor, so the binding stays tied to
 * the tree it was built from.
 */
public final class CustomListDetailsFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout catalogueView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  private CustomListDetailsFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout catalogueView,
      @NonNull ErrorView errorView, @NonNull ExtendedFloatingActionButton fab,
      @NonNull ProgressBar progress, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.catalogueView = catalogueView;
    this.errorView = errorView;
    this.fab = fab;
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout root, not the parent, is returned. Attaching
    // is left to the check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_list_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attaching, so a missing view throws with the root already added to
    // the parent.
    return bind(root);
  }

  @NonNull
  public static CustomListDetailsFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order: with app_bar and toolbar both absent, app_bar is the one
      // reported.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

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

      id = R.id.fab;
      // A view under R.id.fab of any other class makes the cast throw ClassCastException instead
      // of the missing-view error.
      ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root cast throws ClassCastException if
      // the root is not a CoordinatorLayout.
      return new CustomListDetailsFragmentBinding((CoordinatorLayout) rootView, appBar, catalogueView,
          errorView, fab, progress, swipeRefresh, toolbar);
    }
    // getResourceName turns the failing id into its full name, e.g.
    // "com.meltavex.android:id/swipe_refresh".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, joined with concat.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
