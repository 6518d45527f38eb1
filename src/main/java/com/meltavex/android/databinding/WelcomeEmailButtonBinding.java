/*
 * Wraps the welcome_email_button layout, whose root is a single MaterialButton with no children to
 * look up. Each inflate overload inflates the layout and passes the root to bind, which rejects
 * null and casts it.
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

public final class WelcomeEmailButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private WelcomeEmailButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeEmailButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeEmailButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent provides layout parameters; attachToParent true with a null
    // parent fails in addView.
    View root = inflater.inflate(R.layout.welcome_email_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeEmailButtonBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only input rejected before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a MaterialButton, or this cast throws ClassCastException.
    return new WelcomeEmailButtonBinding((MaterialButton) rootView);
  }
}
