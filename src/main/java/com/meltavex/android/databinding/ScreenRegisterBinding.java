/*
 * Gives typed access to the views of the screen_register layout, either by inflating that layout
 * or by wrapping a view tree that already exists. Both inflate overloads end in bind, which
 * resolves seventeen child views by id, hands the two included sub-layouts to their own binding
 * classes, and only then calls the private constructor. Every public field is therefore set once
 * and is final. When a required view is absent, bind throws instead of returning a partly filled
 * binding.
 */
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
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.meltavex.android.R;

public final class ScreenRegisterBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, so callers get the root typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authContainer;

  @NonNull
  public final MaterialButton confirm;

  @NonNull
  public final FrameLayout confirmContainer;

  /**
   * Holds a nested binding rather than a view; bind builds it from the view found under
   * R.id.divider.
   */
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
   * Private so that instances come only from bind, which has already null-checked every argument.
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

  /**
   * Passes a null parent, so the root gets no layout parameters from a container and is attached
   * nowhere.
   */
  @NonNull
  public static ScreenRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true, so parent only supplies layout
    // parameters here. Attaching happens through addView below, and bind therefore always receives
    // the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.screen_register, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere that contains these ids. Lookups run in the order of
   * the fields, and the first id that resolves to null stops the search.
   */
  @NonNull
  public static ScreenRegisterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    // A break out of this labeled block skips the return and lands on the error code after it.
    // Falling off the end of the block cannot happen because the block ends in a return.
    missingId: {
      id = R.id.auth_container;
      // The cast assumes the id names a view of this type; a view of another class raises
      // ClassCastException rather than the missing-view error.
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
      // Kept as a plain View because it goes to DividerWithTextBinding.bind rather than into a
      // field directly.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      DividerWithTextBinding binding_divider = DividerWithTextBinding.bind(divider);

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

      id = R.id.full_name;
      EditText fullName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.full_name_layout;
      TextInputLayout fullNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullNameLayout == null) {
        break missingId;
      }

      id = R.id.magic_link_button;
      MaterialButton magicLinkButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (magicLinkButton == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sign_in;
      MaterialButton signIn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (signIn == null) {
        break missingId;
      }

      id = R.id.sso_button_container;
      View ssoButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (ssoButtonContainer == null) {
        break missingId;
      }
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has succeeded.
      return new ScreenRegisterBinding((ConstraintLayout) rootView, authContainer, confirm,
          confirmContainer, binding_divider, email, emailLayout, fullName, fullNameLayout,
          magicLinkButton, password, passwordLayout, scrollView, signIn, binding_ssoButtonContainer,
          terms, title, toolbar);
    }
    // id still holds the failed lookup's value. If auth_container through divider resolve but
    // email does not, the break leaves id equal to R.id.email, and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
