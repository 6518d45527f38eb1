/*
 * Holds a LinearLayout root and three MaterialButton children. inflate inflates the layout and
 * hands it to bind, which can also be called on an existing view. bind resolves the three buttons
 * in order and returns a binding only if each exists; otherwise it throws a NullPointerException
 * naming the first missing ID.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class AuthSsoButtonContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton appleButton;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final MaterialButton huaweiButton;

  private AuthSsoButtonContainerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton appleButton, @NonNull MaterialButton googleButton,
      @NonNull MaterialButton huaweiButton) {
    this.rootView = rootView;
    this.appleButton = appleButton;
    this.googleButton = googleButton;
    this.huaweiButton = huaweiButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthSsoButtonContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthSsoButtonContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout-param generation here. When attachToParent is true the view is
    // added by hand next, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.auth_sso_button_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthSsoButtonContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id set to that
    // lookup's ID. As a result, only the first missing button is reported even if several are
    // absent.
    missingId: {
      id = R.id.apple_button;
      MaterialButton appleButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (appleButton == null) {
        break missingId;
      }

      id = R.id.google_button;
      MaterialButton googleButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.huawei_button;
      MaterialButton huaweiButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (huaweiButton == null) {
        break missingId;
      }

      // Each button must be a MaterialButton and the root a LinearLayout; a mismatch fails with
      // ClassCastException instead of the missing-view error.
      return new AuthSsoButtonContainerBinding((LinearLayout) rootView, appleButton, googleButton,
          huaweiButton);
    }
    // Resolves the numeric ID to a readable name such as com.meltavex.android:id/apple_button for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
