/*
 * Binds the character_details_activity layout, rooted at a CoordinatorLayout, to its floating
 * action button, ViewPager, TabLayout and MaterialToolbar. inflate builds the hierarchy and
 * optionally attaches it to a parent. bind resolves the four children by id in the order fab,
 * pager, tabs, toolbar, and throws with the resource name of the first one missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;

public final class CharacterDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  private CharacterDetailsActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull ViewPager pager, @NonNull TabLayout tabs,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.pager = pager;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CharacterDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller attaches the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CharacterDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the CoordinatorLayout itself because attachToRoot is false. A non-null parent only
    // contributes layout params unless attachToParent requests addView.
    View root = inflater.inflate(R.layout.character_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CharacterDetailsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks to the error path. The casts assume the view classes
    // declared above and throw ClassCastException on a mismatch.
    missingId: {
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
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

      // The root is cast to CoordinatorLayout only here, after all children are found, so a
      // missing child is reported before a wrong root type.
      return new CharacterDetailsActivityBinding((CoordinatorLayout) rootView, fab, pager, tabs,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
