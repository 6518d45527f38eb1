/*
 * Wraps the welcome_google_button layout, whose root is one MaterialButton with no child views to
 * resolve. Each inflate overload inflates the layout and passes the root to bind, which checks for
 * null and then casts.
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

public final class WelcomeGoogleButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private WelcomeGoogleButtonBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeGoogleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeGoogleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent is used for layout parameters; when attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.welcome_google_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeGoogleButtonBinding bind(@NonNull View rootView) {
    // A null root is rejected by name here, because no child lookup exists that could report it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires a MaterialButton root and throws ClassCastException for any other view
    // type.
    return new WelcomeGoogleButtonBinding((MaterialButton) rootView);
  }
}
