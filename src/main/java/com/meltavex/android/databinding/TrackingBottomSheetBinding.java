/*
 * Wraps an inflated tracking_bottom_sheet layout with a LinearLayout root, exposing ten children:
 * five FrameLayouts and five ImageViews, whose names pair up by suffix (dropped, on hold, plan to
 * watch, watched, watching). inflate builds the layout and passes it to bind. bind resolves all
 * ten by ID in a fixed order, and returns the binding only when every lookup succeeds; otherwise
 * it throws an exception naming the first missing ID.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class TrackingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five btn fields are FrameLayout containers. Each shares its suffix with one of the check
   * fields below.
   */
  @NonNull
  public final FrameLayout btnDropped;

  @NonNull
  public final FrameLayout btnOnHold;

  @NonNull
  public final FrameLayout btnPlanToWatch;

  @NonNull
  public final FrameLayout btnWatched;

  @NonNull
  public final FrameLayout btnWatching;

  /**
   * The five check fields are ImageViews, each named to match the btn container with the same
   * suffix.
   */
  @NonNull
  public final ImageView checkDropped;

  @NonNull
  public final ImageView checkOnHold;

  @NonNull
  public final ImageView checkPlanToWatch;

  @NonNull
  public final ImageView checkWatched;

  @NonNull
  public final ImageView checkWatching;

  private TrackingBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnDropped, @NonNull FrameLayout btnOnHold,
      @NonNull FrameLayout btnPlanToWatch, @NonNull FrameLayout btnWatched,
      @NonNull FrameLayout btnWatching, @NonNull ImageView checkDropped,
      @NonNull ImageView checkOnHold, @NonNull ImageView checkPlanToWatch,
      @NonNull ImageView checkWatched, @NonNull ImageView checkWatching) {
    this.rootView = rootView;
    this.btnDropped = btnDropped;
    this.btnOnHold = btnOnHold;
    this.btnPlanToWatch = btnPlanToWatch;
    this.btnWatched = btnWatched;
    this.btnWatching = btnWatching;
    this.checkDropped = checkDropped;
    this.checkOnHold = checkOnHold;
    this.checkPlanToWatch = checkPlanToWatch;
    this.checkWatched = checkWatched;
    this.checkWatching = checkWatching;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root parent-compatible layout
    // params. Attaching is then done by hand only when requested.
    View root = inflater.inflate(R.layout.tracking_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackingBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // All five btn IDs are searched before any check ID, and each step sets id before its lookup.
    // For example, if btn_watched and check_dropped are both missing, the break happens at
    // btn_watched, the fourth lookup, so btn_watched is reported and the check views are never
    // searched.
    missingId: {
      id = R.id.btn_dropped;
      FrameLayout btnDropped = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnDropped == null) {
        break missingId;
      }

      id = R.id.btn_on_hold;
      FrameLayout btnOnHold = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnOnHold == null) {
        break missingId;
      }

      id = R.id.btn_plan_to_watch;
      FrameLayout btnPlanToWatch = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnPlanToWatch == null) {
        break missingId;
      }

      id = R.id.btn_watched;
      FrameLayout btnWatched = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnWatched == null) {
        break missingId;
      }

      id = R.id.btn_watching;
      FrameLayout btnWatching = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnWatching == null) {
        break missingId;
      }

      id = R.id.check_dropped;
      ImageView checkDropped = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkDropped == null) {
        break missingId;
      }

      id = R.id.check_on_hold;
      ImageView checkOnHold = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkOnHold == null) {
        break missingId;
      }

      id = R.id.check_plan_to_watch;
      ImageView checkPlanToWatch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkPlanToWatch == null) {
        break missingId;
      }

      id = R.id.check_watched;
      ImageView checkWatched = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkWatched == null) {
        break missingId;
      }

      id = R.id.check_watching;
      ImageView checkWatching = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkWatching == null) {
        break missingId;
      }

      // This line is reached only after all ten lookups returned views. The root must be a
      // LinearLayout, or the cast throws a ClassCastException.
      return new TrackingBottomSheetBinding((LinearLayout) rootView, btnDropped, btnOnHold,
          btnPlanToWatch, btnWatched, btnWatching, checkDropped, checkOnHold, checkPlanToWatch,
          checkWatched, checkWatching);
    }
    // id still holds the ID whose lookup failed. getResourceName expands it to package:type/entry
    // form so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
