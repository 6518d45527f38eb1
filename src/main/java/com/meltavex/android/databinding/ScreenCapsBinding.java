/*
 * Holds typed references to the screen_caps layout: a toolbar, a content frame and three controls
 * under a CoordinatorLayout root. Either inflate overload builds the tree and calls bind. bind
 * finds the five views in a fixed order and returns an instance only when all are present.
 * Otherwise it throws with the first missing id.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

public final class ScreenCapsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as CoordinatorLayout, so callers can use it without
   * casting.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView imageSelection;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final TextView next;

  @NonNull
  public final ImageButton saveImage;

  @NonNull
  public final MaterialToolbar toolbar;

  private ScreenCapsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView imageSelection,
      @NonNull FrameLayout mainContent, @NonNull TextView next, @NonNull ImageButton saveImage,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imageSelection = imageSelection;
    this.mainContent = mainContent;
    this.next = next;
    this.saveImage = saveImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenCapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and drops its declared layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenCapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns this layout's root for bind. When attachToParent is
    // true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.screen_caps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenCapsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup records its id first, so a break leaves the name of the missing view in id. If
    // main_content is absent, for example, next, saveImage and toolbar are never searched for.
    missingId: {
      id = R.id.imageSelection;
      TextView imageSelection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (imageSelection == null) {
        break missingId;
      }

      id = R.id.main_content;
      FrameLayout mainContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.saveImage;
      ImageButton saveImage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (saveImage == null) {
        break missingId;
      }

      // The view under R.id.toolbar must be a MaterialToolbar; any other class fails the cast with
      // ClassCastException rather than the missing-view exception.
      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ScreenCapsBinding((CoordinatorLayout) rootView, imageSelection, mainContent, next,
          saveImage, toolbar);
    }
    // Only reached through a break; the resource name turns the integer id into a readable id/name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
