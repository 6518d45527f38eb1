/*
 * Binds the photo_viewer_ui views: a FragmentRootLinearLayout root, a toolbar and a toolbar_wrap
 * frame. inflate builds the layout and passes its root to bind, which looks up the two children
 * and throws naming the first id not found.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;
import com.meltavex.android.ui.photoviewer.FragmentRootLinearLayout;

public final class PhotoViewerUiBinding implements ViewBinding {
  @NonNull
  private final FragmentRootLinearLayout rootView;

  /**
   * Refers to the same object as rootView. bind fills both from the root, so there is no separate
   * overlay child to look up.
   */
  @NonNull
  public final FragmentRootLinearLayout photoViewerOverlay;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarWrap;

  private PhotoViewerUiBinding(@NonNull FragmentRootLinearLayout rootView,
      @NonNull FragmentRootLinearLayout photoViewerOverlay, @NonNull MaterialToolbar toolbar,
      @NonNull FrameLayout toolbarWrap) {
    this.rootView = rootView;
    this.photoViewerOverlay = photoViewerOverlay;
    this.toolbar = toolbar;
    this.toolbarWrap = toolbarWrap;
  }

  @Override
  @NonNull
  public FragmentRootLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewerUiBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent supply layout params without attaching the root. Attaching
    // happens below only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.photo_viewer_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewerUiBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Taken from rootView itself rather than from a lookup, so it cannot be missing and needs no
      // null check. The cast fails with ClassCastException if the root is another view class.
      FragmentRootLinearLayout photoViewerOverlay = (FragmentRootLinearLayout) rootView;
      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_wrap;
      FrameLayout toolbarWrap = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarWrap == null) {
        break missingId;
      }

      // Both root arguments are the same view, cast twice to the same class.
      return new PhotoViewerUiBinding((FragmentRootLinearLayout) rootView, photoViewerOverlay,
          toolbar, toolbarWrap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
