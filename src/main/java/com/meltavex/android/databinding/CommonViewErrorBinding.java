/*
 * Binds the common_view_error layout: a LinearLayout root with a Button, an ImageView, two
 * TextViews and a LottieAnimationView. inflate produces the view and bind collects the five
 * children by ID, returning an instance only when every one is present and otherwise throwing a
 * NullPointerException that names the missing ID.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.meltavex.android.R;

public final class CommonViewErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnTryAgain;

  @NonNull
  public final ImageView errorMessageIcon;

  @NonNull
  public final TextView errorSubText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LottieAnimationView lottie;

  private CommonViewErrorBinding(@NonNull LinearLayout rootView, @NonNull Button btnTryAgain,
      @NonNull ImageView errorMessageIcon, @NonNull TextView errorSubText,
      @NonNull TextView errorText, @NonNull LottieAnimationView lottie) {
    this.rootView = rootView;
    this.btnTryAgain = btnTryAgain;
    this.errorMessageIcon = errorMessageIcon;
    this.errorSubText = errorSubText;
    this.errorText = errorText;
    this.lottie = lottie;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonViewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the LinearLayout root that bind
    // expects; attachment happens next and requires parent to be non-null.
    View root = inflater.inflate(R.layout.common_view_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonViewErrorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_try_again;
      Button btnTryAgain = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }
      id = R.id.error_message_icon;
      ImageView errorMessageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (errorMessageIcon == null) {
        break missingId;
      }
      id = R.id.error_sub_text;
      TextView errorSubText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorSubText == null) {
        break missingId;
      }
      id = R.id.error_text;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }
      id = R.id.lottie;
      // The Lottie view is checked last, so it is reported missing only when the other four were
      // found.
      LottieAnimationView lottie = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottie == null) {
        break missingId;
      }
      // All five children are non-null here, matching the @NonNull fields; the root must be a
      // LinearLayout or the cast throws.
      return new CommonViewErrorBinding((LinearLayout) rootView, btnTryAgain, errorMessageIcon,
          errorSubText, errorText, lottie);
    }
    // id still holds the failing lookup, for example R.id.error_sub_text when only that child is
    // absent, and getResourceName gives its full name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
