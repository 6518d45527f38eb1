/*
 * Binds the recent_fragment layout, whose root is a FrameLayout, to its cards button, content
 * container, search text, search toolbar and an included recent-searches block. bind resolves the
 * five required IDs in order. It converts the included block into its own RecentSearchesBinding
 * before continuing with the remaining lookups. The first missing ID aborts with a
 * NullPointerException naming it. Callers usually reach bind through inflate, which inflates the
 * layout first.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

public final class RecentFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton cards;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Nested binding for the included recent_searches block, which exposes that block's own labels
   * and lists.
   */
  @NonNull
  public final RecentSearchesBinding recentSearches;

  @NonNull
  public final TextView search;

  @NonNull
  public final MaterialToolbar searchToolbar;

  private RecentFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageButton cards,
      @NonNull FrameLayout contentContainer, @NonNull RecentSearchesBinding recentSearches,
      @NonNull TextView search, @NonNull MaterialToolbar searchToolbar) {
    this.rootView = rootView;
    this.cards = cards;
    this.contentContainer = contentContainer;
    this.recentSearches = recentSearches;
    this.search = search;
    this.searchToolbar = searchToolbar;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload without a parent; the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView does the attaching, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.recent_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentFragmentBinding bind(@NonNull View rootView) {
    // Always names the lookup in progress, which makes the exception below accurate.
    int id;
    missingId: {
      id = R.id.cards;
      ImageButton cards = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.recent_searches;
      View recentSearches = ViewBindings.findChildViewById(rootView, id);
      if (recentSearches == null) {
        break missingId;
      }
      // Runs only after the container is found. A child missing inside the block is reported by
      // RecentSearchesBinding.bind, which throws before search and search_toolbar are checked.
      RecentSearchesBinding binding_recentSearches = RecentSearchesBinding.bind(recentSearches);

      id = R.id.search;
      TextView search = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.search_toolbar;
      MaterialToolbar searchToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (searchToolbar == null) {
        break missingId;
      }

      // All lookups have succeeded. The root must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new RecentFragmentBinding((FrameLayout) rootView, cards, contentContainer,
          binding_recentSearches, search, searchToolbar);
    }
    // For example, if search_toolbar alone is missing, every earlier lookup passes, the last check
    // breaks out, and the message names search_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
