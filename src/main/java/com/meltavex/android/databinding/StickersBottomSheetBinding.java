/*
 * Binds the stickers_bottom_sheet layout to typed fields: a CoordinatorLayout root with an add
 * button, a divider, a BottomSheetViewPager, a LinearLayout under standard_bottom_sheet, a
 * ConstraintLayout tab container and a TabLayout. inflate builds the tree and passes the root to
 * bind, which looks up the six ids in order. bind throws at the first absent id, so a returned
 * object has every field set.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.meltavex.android.R;
import com.meltavex.android.widget.BottomSheetViewPager;

public final class StickersBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final View divider;

  @NonNull
  public final BottomSheetViewPager pager;

  @NonNull
  public final LinearLayout standardBottomSheet;

  @NonNull
  public final ConstraintLayout tabContainer;

  @NonNull
  public final TabLayout tabs;

  private StickersBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton add, @NonNull View divider, @NonNull BottomSheetViewPager pager,
      @NonNull LinearLayout standardBottomSheet, @NonNull ConstraintLayout tabContainer,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.add = add;
    this.divider = divider;
    this.pager = pager;
    this.standardBottomSheet = standardBottomSheet;
    this.tabContainer = tabContainer;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StickersBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.stickers_bottom_sheet, parent, false);
    // Adding happens after inflation and only on request; attachToParent true with a null parent
    // throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersBottomSheetBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.add;
      ImageButton add = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.divider;
      // No cast is made here, so any view class under the divider id is accepted, which is why the
      // field is a plain View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pager;
      // R.id.pager is also looked up by other bindings in this package as a plain ViewPager; here
      // the view under it must be a BottomSheetViewPager or the cast throws ClassCastException.
      BottomSheetViewPager pager = (BottomSheetViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.standard_bottom_sheet;
      LinearLayout standardBottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.tab_container;
      ConstraintLayout tabContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws; the six found views are passed
      // in the same order as the lookups.
      return new StickersBottomSheetBinding((CoordinatorLayout) rootView, add, divider, pager,
          standardBottomSheet, tabContainer, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
