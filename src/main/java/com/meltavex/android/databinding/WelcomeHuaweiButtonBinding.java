/*
 * Wraps the welcome_huawei_button layout, whose root is a single MaterialButton with nothing
 * beneath it to look up. Both inflate overloads inflate the layout and pass the root to bind,
 * which checks for null and casts.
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

public final class WelcomeHuaweiButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private WelcomeHuaweiButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeHuaweiButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeHuaweiButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only supplies layout parameters; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.welcome_huawei_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeHuaweiButtonBinding bind(@NonNull View rootView) {
    // A null root is the only failure bind checks for, since there are no child ids to resolve.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a MaterialButton, or the cast throws ClassCastException.
    return new WelcomeHuaweiButtonBinding((MaterialButton) rootView);
  }
}
