package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R$bool;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.meltavex.android.R;

/**
 * Typed references to the views of the screen_register layout. divider and ssoButtonContainer are
 * included layouts, so they are held as their own bindings, not as plain views. Every field is
 * final and set once.
 */
public final class ScreenRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authContainer;

  @NonNull
  public final MaterialButton confirm;

  @NonNull
  public final FrameLayout confirmContainer;

  @NonNull
  public final DividerWithTextBinding divider;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final EditText fullName;

  @NonNull
  public final TextInputLayout fullNameLayout;

  @NonNull
  public final MaterialButton magicLinkButton;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final MaterialButton signIn;

  @NonNull
  public final AuthSsoButtonContainerBinding ssoButtonContainer;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that instances come only from bind(), after every required view has been found.
   */
  private ScreenRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout authContainer, @NonNull MaterialButton confirm,
      @NonNull FrameLayout confirmContainer, @NonNull DividerWithTextBinding divider,
      @NonNull EditText email, @NonNull TextInputLayout emailLayout, @NonNull EditText fullName,
      @NonNull TextInputLayout fullNameLayout, @NonNull MaterialButton magicLinkButton,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLayout,
      @NonNull ScrollView scrollView, @NonNull MaterialButton signIn,
      @NonNull AuthSsoButtonContainerBinding ssoButtonContainer, @NonNull TextView terms,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.authContainer = authContainer;
    this.confirm = confirm;
    this.confirmContainer = confirmContainer;
    this.divider = divider;
    this.email = email;
    this.emailLayout = emailLayout;
    this.fullName = fullName;
    this.fullNameLayout = fullNameLayout;
    this.magicLinkButton = magicLinkButton;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.scrollView = scrollView;
    this.signIn = signIn;
    this.ssoButtonContainer = ssoButtonContainer;
    this.terms = terms;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_* attributes are resolved against it.
    // Attaching is done separately below, so it is always false here.
    View root = inflater.inflate(R.layout.screen_register, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenRegisterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    // A null lookup breaks out of this block with id still holding the failing id. Only the first
    // missing view, in this order, is reported.
    missingId: {
      id = R.ViewIds.auth_container;
      LinearLayout authContainer = (LinearLayout) R$bool.findChildViewById(id, rootView);
      if (authContainer == null) {
        break missingId;
      }

      id = R.ViewIds.confirm;
      MaterialButton confirm = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (confirm == null) {
        break missingId;
      }

      id = R.ViewIds.confirm_container;
      FrameLayout confirmContainer = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (confirmContainer == null) {
        break missingId;
      }

      id = R.ViewIds.divider;
      View divider = R$bool.findChildViewById(id, rootView);
      if (divider == null) {
        break missingId;
      }
      // Wrapped at once so the included layout's own children are bound through its binding.
      DividerWithTextBinding binding_divider = DividerWithTextBinding.bind(divider);

      id = R.ViewIds.email;
      EditText email = (EditText) R$bool.findChildViewById(id, rootView);
      if (email == null) {
        break missingId;
      }

      id = R.ViewIds.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) R$bool.findChildViewById(id, rootView);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.ViewIds.full_name;
      EditText fullName = (EditText) R$bool.findChildViewById(id, rootView);
      if (fullName == null) {
        break missingId;
      }

      id = R.ViewIds.full_name_layout;
      TextInputLayout fullNameLayout = (TextInputLayout) R$bool.findChildViewById(id, rootView);
      if (fullNameLayout == null) {
        break missingId;
      }

      id = R.ViewIds.magic_link_button;
      MaterialButton magicLinkButton = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (magicLinkButton == null) {
        break missingId;
      }

      id = R.ViewIds.password;
      TextInputEditText password = (TextInputEditText) R$bool.findChildViewById(id, rootView);
      if (password == null) {
        break missingId;
      }

      id = R.ViewIds.password_layout;
      TextInputLayout passwordLayout = (TextInputLayout) R$bool.findChildViewById(id, rootView);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.ViewIds.scroll_view;
      ScrollView scrollView = (ScrollView) R$bool.findChildViewById(id, rootView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.ViewIds.sign_in;
      MaterialButton signIn = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (signIn == null) {
        break missingId;
      }

      id = R.ViewIds.sso_button_container;
      View ssoButtonContainer = R$bool.findChildViewById(id, rootView);
      if (ssoButtonContainer == null) {
        break missingId;
      }
      // Same as the divider: this included container is exposed only through its binding.
      AuthSsoButtonContainerBinding binding_ssoButtonContainer = AuthSsoButtonContainerBinding.bind(ssoButtonContainer);

      id = R.ViewIds.terms;
      TextView terms = (TextView) R$bool.findChildViewById(id, rootView);
      if (terms == null) {
        break missingId;
      }

      id = R.ViewIds.title;
      TextView title = (TextView) R$bool.findChildViewById(id, rootView);
      if (title == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) R$bool.findChildViewById(id, rootView);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after every child was found. It throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ScreenRegisterBinding((ConstraintLayout) rootView, authContainer, confirm,
          confirmContainer, binding_divider, email, emailLayout, fullName, fullNameLayout,
          magicLinkButton, password, passwordLayout, scrollView, signIn, binding_ssoButtonContainer,
          terms, title, toolbar);
    }
    // Reached only from a break above. id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
