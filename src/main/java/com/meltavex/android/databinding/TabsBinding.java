/*
 * Wraps a tabs layout whose root is itself a TabLayout, and exposes that one widget both as the
 * root and as the tabs field. inflate builds the view, and bind wraps it without any child lookup.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class TabsBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  @NonNull
  public final TabLayout tabs;

  private TabsBinding(@NonNull TabLayout rootView, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabsBinding bind(@NonNull View rootView) {
    // bind does no ID search here. The root view is the tabs widget, so tabs and rootView refer to
    // the same object, and a root of any other type fails the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TabLayout tabs = (TabLayout) rootView;

    return new TabsBinding((TabLayout) rootView, tabs);
  }
}
