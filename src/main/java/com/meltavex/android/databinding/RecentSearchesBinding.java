/*
 * Binds the recent_searches layout, whose root is a ConstraintLayout, to two lists, three text
 * views and the root itself. bind resolves four children by ID, in the order popularSearchesLabel,
 * recentSearchesChipGroup, recentSearchesClearAll, recentSearchesLabel, recycler. The root is
 * exposed twice, as getRoot() and as recentAndPopularSearchesRoot. A missing child ends the lookup
 * with a NullPointerException naming its ID. RecentFragmentBinding calls bind on its included
 * view, so this class also serves as a nested binding.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class RecentSearchesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView popularSearchesLabel;

  /**
   * Refers to the same object that getRoot() returns, because bind assigns it from the root view
   * rather than from a lookup.
   */
  @NonNull
  public final ConstraintLayout recentAndPopularSearchesRoot;

  @NonNull
  public final RecyclerView recentSearchesChipGroup;

  @NonNull
  public final TextView recentSearchesClearAll;

  @NonNull
  public final TextView recentSearchesLabel;

  /**
   * Same RecyclerView type as recentSearchesChipGroup, just named with its full package.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recycler;

  private RecentSearchesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView popularSearchesLabel,
      @NonNull ConstraintLayout recentAndPopularSearchesRoot,
      @NonNull RecyclerView recentSearchesChipGroup, @NonNull TextView recentSearchesClearAll,
      @NonNull TextView recentSearchesLabel,
      @NonNull androidx.recyclerview.widget.RecyclerView recycler) {
    this.rootView = rootView;
    this.popularSearchesLabel = popularSearchesLabel;
    this.recentAndPopularSearchesRoot = recentAndPopularSearchesRoot;
    this.recentSearchesChipGroup = recentSearchesChipGroup;
    this.recentSearchesClearAll = recentSearchesClearAll;
    this.recentSearchesLabel = recentSearchesLabel;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public final ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentSearchesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentSearchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.recent_searches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentSearchesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.popularSearchesLabel;
      TextView popularSearchesLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (popularSearchesLabel == null) {
        break missingId;
      }

      // No lookup is done here: the root itself is this view, so nothing can be missing and id is
      // left unchanged. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout recentAndPopularSearchesRoot = (ConstraintLayout) rootView;

      // id is reassigned before the lookup, so a missing list here is reported as
      // recentSearchesChipGroup.
      id = R.id.recentSearchesChipGroup;
      RecyclerView recentSearchesChipGroup = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recentSearchesChipGroup == null) {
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

      // Unlike the camelCase IDs above, this ID is recycler. The list it finds is separate from
      // recentSearchesChipGroup even though both are RecyclerViews.
      id = R.id.recycler;
      androidx.recyclerview.widget.RecyclerView recycler = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed, with the root passed as both rootView and
      // recentAndPopularSearchesRoot.
      return new RecentSearchesBinding((ConstraintLayout) rootView, popularSearchesLabel,
          recentAndPopularSearchesRoot, recentSearchesChipGroup, recentSearchesClearAll,
          recentSearchesLabel, recycler);
    }
    // Resolves the missing ID through the root's Resources. Inside RecentFragmentBinding this
    // exception propagates out of that class's bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
