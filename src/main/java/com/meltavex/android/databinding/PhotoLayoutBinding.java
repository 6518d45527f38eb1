/*
 * Binds the photo_layout views so callers get typed fields instead of id lookups: a
 * CoordinatorLayout root holding a dropdown text view, a frame for main content and a toolbar.
 * Both inflate overloads end in bind, which finds the three children by id and throws naming the
 * first one that is missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

public final class PhotoLayoutBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout because bind casts the root to that class before building the
   * binding.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView dropdown;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final MaterialToolbar toolbar;

  private PhotoLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView dropdown,
      @NonNull FrameLayout mainContent, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.dropdown = dropdown;
    this.mainContent = mainContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params from the XML are not
    // applied against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root's layout params are generated for it, with attachToRoot
    // false. Attaching is left to the check below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dropdown;
      TextView dropdown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dropdown == null) {
        break missingId;
      }

      id = R.id.main_content;
      FrameLayout mainContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top view is a CoordinatorLayout. The cast is applied
      // only after all three children are found, so a missing child is reported before any cast
      // failure.
      return new PhotoLayoutBinding((CoordinatorLayout) rootView, dropdown, mainContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
