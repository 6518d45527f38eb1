/*
 * Holds a LinearLayout root with a FragmentContainerView, a TabLayout and a MaterialToolbar
 * beneath it. Both inflate overloads end in bind. bind resolves the three children in order and
 * either returns a fully populated binding or throws a NullPointerException naming the first ID it
 * could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class BaseActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  private BaseActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull TabLayout tabs,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attachment is done by the
    // addView below, so attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.base_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      // The search covers the subtrees of rootView's direct children in order, so a match nested
      // at any depth is found, while rootView itself is never checked.
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException after all three
      // lookups succeed.
      return new BaseActivityBinding((LinearLayout) rootView, fragmentContainerView, tabs, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
