/*
 * Binds the more_fragment layout, a CoordinatorLayout root with one RecyclerView exposed as
 * recycler. inflate creates the tree from the layout and passes it to bind. bind finds the
 * RecyclerView by ID and builds the binding, or throws a NullPointerException naming recycler when
 * it is absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class MoreFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  private MoreFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public final CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreFragmentBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the error path below can name the missing ID; with one
    // lookup, that can only be recycler.
    int id;
    missingId: {
      id = R.id.recycler;
      // The cast is to RecyclerView from androidx.recyclerview.widget. The view with this ID in
      // more_fragment must be that class or a subclass of it.
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after the recycler
      // lookup has already succeeded.
      return new MoreFragmentBinding((CoordinatorLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView after inflation and not by the inflater, so bind always
    // receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.more_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
