/*
 * Binds the login_bottom_sheet layout, rooted in a ConstraintLayout, to typed fields. These are a
 * container, an email button, a login text, a scroll view, terms and title texts, plus a nested
 * binding for an included SSO button container. inflate builds the layout unattached, optionally
 * adds it to a parent, and passes the root to bind. bind looks up each child in a fixed order,
 * delegating the included container to AuthSsoButtonContainerBinding.bind, and throws a
 * NullPointerException naming the first required id it can't find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class LoginBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authContainer;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Holds the nested binding built from the included view, not the View itself.
   */
  @NonNull
  public final AuthSsoButtonContainerBinding ssoButtonContainer;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  private LoginBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout authContainer, @NonNull MaterialButton emailButton,
      @NonNull TextView loginButton, @NonNull ScrollView scrollView,
      @NonNull AuthSsoButtonContainerBinding ssoButtonContainer, @NonNull TextView terms,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.authContainer = authContainer;
    this.emailButton = emailButton;
    this.loginButton = loginButton;
    this.scrollView = scrollView;
    this.ssoButtonContainer = ssoButtonContainer;
    this.terms = terms;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root instead of parent, so bind searches the
    // newly inflated tree.
    View root = inflater.inflate(R.layout.login_bottom_sheet, parent, false);
    if (attachToParent) {
      // Fails with a NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBottomSheetBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id for the error below.
    int id;
    // The lookup order is auth_container, email_button, login_button, scroll_view,
    // sso_button_container, terms, title. The first null breaks to the throw with id still set to
    // that view's id.
    missingId: {
      id = R.id.auth_container;
      LinearLayout authContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (authContainer == null) {
        break missingId;
      }

      id = R.id.email_button;
      MaterialButton emailButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sso_button_container;
      // Found as a plain View without a cast, since only the nested binding built from it is kept.
      View ssoButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (ssoButtonContainer == null) {
        break missingId;
      }
      // The nested bind runs before terms and title are checked, so it has already run even when
      // one of those two is then found missing.
      AuthSsoButtonContainerBinding binding_ssoButtonContainer = AuthSsoButtonContainerBinding.bind(ssoButtonContainer);

      id = R.id.terms;
      TextView terms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LoginBottomSheetBinding((ConstraintLayout) rootView, authContainer, emailButton,
          loginButton, scrollView, binding_ssoButtonContainer, terms, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
