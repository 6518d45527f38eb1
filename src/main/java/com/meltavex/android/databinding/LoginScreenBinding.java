/*
 * Holds typed references to the views of the login_screen layout, so callers can reach them
 * without their own id lookups. Callers get an instance in one of two ways: through either inflate
 * overload, which inflates the layout and then calls bind, or by calling bind directly on a view
 * that already holds that layout. bind looks up fifteen child ids in a fixed order and wraps two
 * of the found views in their own binding types. It fails on the first id it cannot find, and only
 * when all are present does it build the object through the private constructor. Every reference
 * is final, so an instance keeps the views found at bind time.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.meltavex.android.R;

public final class LoginScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so a layout with any
   * other top-level type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView actionForgotPassword;

  @NonNull
  public final LinearLayout authContainer;

  @NonNull
  public final MaterialButton confirm;

  @NonNull
  public final FrameLayout confirmContainer;

  /**
   * A nested binding built from the view with id divider, not that view itself.
   */
  @NonNull
  public final DividerWithTextBinding divider;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialButton magicLinkButton;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialButton singUp;

  /**
   * A nested binding built from the view with id sso_button_container, in the same way as divider.
   */
  @NonNull
  public final AuthSsoButtonContainerBinding ssoButtonContainer;

  @NonNull
  public final TextView terms;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already checked for null.
   */
  private LoginScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView actionForgotPassword, @NonNull LinearLayout authContainer,
      @NonNull MaterialButton confirm, @NonNull FrameLayout confirmContainer,
      @NonNull DividerWithTextBinding divider, @NonNull EditText email,
      @NonNull TextInputLayout emailLayout, @NonNull MaterialButton magicLinkButton,
      @NonNull EditText password, @NonNull TextInputLayout passwordLayout,
      @NonNull MaterialButton singUp, @NonNull AuthSsoButtonContainerBinding ssoButtonContainer,
      @NonNull TextView terms, @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.actionForgotPassword = actionForgotPassword;
    this.authContainer = authContainer;
    this.confirm = confirm;
    this.confirmContainer = confirmContainer;
    this.divider = divider;
    this.email = email;
    this.emailLayout = emailLayout;
    this.magicLinkButton = magicLinkButton;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.singUp = singUp;
    this.ssoButtonContainer = ssoButtonContainer;
    this.terms = terms;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same ConstraintLayout that bind was given, typed more narrowly than ViewBinding's
   * View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; passing parent still lets it build layout params
    // for the root. Attaching is done by hand below, before bind, so attachToParent true needs a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in the order below, so when several views are absent the error names the first
    // in this sequence: with email and toolbar both missing, id still holds R.id.email at the
    // break.
    missingId: {
      id = R.id.action_forgot_password;
      // findChildViewById searches rootView's descendants but not rootView itself; the cast throws
      // ClassCastException if the view with this id has another type.
      AppCompatTextView actionForgotPassword = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionForgotPassword == null) {
        break missingId;
      }

      id = R.id.auth_container;
      LinearLayout authContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (authContainer == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialButton confirm = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_container;
      FrameLayout confirmContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }
      // The nested binding is made as soon as its view is found, before the ids after it are
      // checked; if a later id is missing, this binding is dropped along with everything else.
      DividerWithTextBinding divider = DividerWithTextBinding.bind(dividerView);

      id = R.id.email;
      EditText email = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.magic_link_button;
      MaterialButton magicLinkButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (magicLinkButton == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.sing_up;
      MaterialButton singUp = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (singUp == null) {
        break missingId;
      }

      id = R.id.sso_button_container;
      View ssoButtonContainerView = ViewBindings.findChildViewById(rootView, id);
      if (ssoButtonContainerView == null) {
        break missingId;
      }
      AuthSsoButtonContainerBinding ssoButtonContainer = AuthSsoButtonContainerBinding.bind(ssoButtonContainerView);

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

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the arguments are positional, so
      // they must follow the constructor's order.
      return new LoginScreenBinding((ConstraintLayout) rootView, actionForgotPassword,
          authContainer, confirm, confirmContainer, divider, email, emailLayout, magicLinkButton,
          password, passwordLayout, singUp, ssoButtonContainer, terms, title, toolbar);
    }
    // id still holds the value set just before the lookup that failed; getResourceName turns it
    // into the resource's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException that carries that name, so no instance
    // ever has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
