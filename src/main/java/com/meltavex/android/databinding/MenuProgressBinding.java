/*
 * Wraps the menu_progress layout, whose LinearLayout root has no child views referenced by ID, so
 * the binding holds only the root. inflate creates the tree and passes it to bind, which checks
 * for null and casts.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class MenuProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private MenuProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuProgressBinding bind(@NonNull View rootView) {
    // With no child to look up, null is the only input rejected by name; a root that is not a
    // LinearLayout fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MenuProgressBinding((LinearLayout) rootView);
  }

  @NonNull
  public static MenuProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
