/*
 * Binds the add_anime_fragment layout so callers can reach its views without their own lookups.
 * inflate builds the view tree and hands it to bind. bind looks up each required child by id,
 * checks that it is present and stores it in a final field. The root must be a LinearLayout and
 * every listed id must exist under it, otherwise bind throws before any binding object exists.
 * Instances come only from bind, so a binding always holds all eleven child views.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class AddAnimeFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot as its concrete
   * LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cardFrame;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout catalogueView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  /**
   * Second progress bar, found under its own id and looked up separately from progress.
   */
  @NonNull
  public final ProgressBar progressQuery;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final SearchView searchQuery;

  /**
   * One of two toolbars; it and toolbar are resolved from different ids by separate lookups in
   * bind.
   */
  @NonNull
  public final MaterialToolbar searchToolbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MaterialTextView toolbarTitle;

  /**
   * Private, so the only way to get an instance is through bind, which passes only views it has
   * checked are non-null.
   */
  private AddAnimeFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cardFrame,
      @NonNull CardView cardView, @NonNull LinearLayout catalogueView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull ProgressBar progressQuery,
      @NonNull RecyclerView recycler, @NonNull SearchView searchQuery,
      @NonNull MaterialToolbar searchToolbar, @NonNull MaterialToolbar toolbar,
      @NonNull MaterialTextView toolbarTitle) {
    this.rootView = rootView;
    this.cardFrame = cardFrame;
    this.cardView = cardView;
    this.catalogueView = catalogueView;
    this.errorView = errorView;
    this.progress = progress;
    this.progressQuery = progressQuery;
    this.recycler = recycler;
    this.searchQuery = searchQuery;
    this.searchToolbar = searchToolbar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the result is attached nowhere and gets no layout params generated
   * from a parent.
   */
  @NonNull
  public static AddAnimeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAnimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here because inflating with attach set to true would return parent
    // instead of this layout's root, and bind needs the root. parent only supplies layout params,
    // and attaching is done by hand below. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.add_anime_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAnimeFragmentBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup, so after a break this variable names exactly the view
    // that was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below and skips the
    // constructor. Lookups run in this order, and only the first missing id is reported.
    missingId: {
      id = R.id.card_frame;
      FrameLayout cardFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardFrame == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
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

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_query;
      ProgressBar progressQuery = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressQuery == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MaterialTextView toolbarTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new AddAnimeFragmentBinding((LinearLayout) rootView, cardFrame, cardView,
          catalogueView, errorView, progress, progressQuery, recycler, searchQuery, searchToolbar,
          toolbar, toolbarTitle);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, so the failure
    // message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports that the inflated layout lacks a view this binding
    // requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
