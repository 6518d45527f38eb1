/*
 * Wraps the welcome_apple_button layout, whose root is a single MaterialButton with no child views
 * to look up. Each inflate overload inflates the layout and passes the root to bind, which only
 * checks for null and casts.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class WelcomeAppleButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private WelcomeAppleButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeAppleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeAppleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent supplies layout parameters; with attachToParent true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.welcome_apple_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeAppleButtonBinding bind(@NonNull View rootView) {
    // bind has no children to search, so a null root is the only missing-view case, reported with
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a MaterialButton, or the cast throws ClassCastException.
    return new WelcomeAppleButtonBinding((MaterialButton) rootView);
  }
}
