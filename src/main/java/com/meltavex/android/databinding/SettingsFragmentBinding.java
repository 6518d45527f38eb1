/*
 * Binds the settings_fragment layout, whose FrameLayout root holds a single RecyclerListView:
 * inflate builds the tree and passes the root to bind, which finds the list by id or throws, so a
 * built object never holds a null reference.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.RecyclerListView;

public final class SettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerListView recycler;

  private SettingsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerListView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching to parent happens after inflation instead of inside the inflater, and only when
    // attachToParent is true; a null parent with true fails at addView.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.recycler;
      // The cast throws ClassCastException when a view with this id exists but is not a
      // RecyclerListView; only a missing view leads to the named-id exception below.
      RecyclerListView recycler = (RecyclerListView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new SettingsFragmentBinding((FrameLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
