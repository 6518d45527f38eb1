/*
 * Wraps a layout whose root is itself a RecyclerView with no named children, so inflate and bind
 * only produce a holder for that single view.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class ArchiveRecyclerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private ArchiveRecyclerBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArchiveRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.archive_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArchiveRecyclerBinding bind(@NonNull View rootView) {
    // With no child lookups to dereference rootView, this explicit check is what stops a null root
    // from being stored, since the cast below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new ArchiveRecyclerBinding((RecyclerView) rootView);
  }
}
