/*
 * Wraps the welcome_screen layout, a ConstraintLayout whose typed fields cover an app name text,
 * four MaterialButtons, a FrameLayout container, a logo image, a login text view, a PlayerView and
 * a terms text. The inflate overloads inflate the layout and pass its root to bind. bind looks up
 * all ten children in a fixed order and returns a binding only if every one is present; otherwise
 * it throws naming the first absent id. All fields are final, so a binding keeps pointing at the
 * views it was created with.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class WelcomeScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final MaterialButton appleButton;

  /**
   * Found by its own id like the buttons; bind does not check which views, if any, this container
   * holds.
   */
  @NonNull
  public final FrameLayout authButtonsContainer;

  @NonNull
  public final MaterialButton emailButton;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final MaterialButton huaweiButton;

  @NonNull
  public final ShapeableImageView launchLogo;

  /**
   * Although named as a button, it is typed and cast as a TextView, so only TextView methods are
   * available through this field.
   */
  @NonNull
  public final TextView loginButton;

  /**
   * Unlike the welcome_player_view layout, where the root is the player, this PlayerView is a
   * child found by the player_view id.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView terms;

  /**
   * The parameters follow the same alphabetical order as the lookups in bind, and both orders must
   * change together when a view is added.
   */
  private WelcomeScreenBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull MaterialButton appleButton, @NonNull FrameLayout authButtonsContainer,
      @NonNull MaterialButton emailButton, @NonNull MaterialButton googleButton,
      @NonNull MaterialButton huaweiButton, @NonNull ShapeableImageView launchLogo,
      @NonNull TextView loginButton, @NonNull PlayerView playerView, @NonNull TextView terms) {
    this.rootView = rootView;
    this.appName = appName;
    this.appleButton = appleButton;
    this.authButtonsContainer = authButtonsContainer;
    this.emailButton = emailButton;
    this.googleButton = googleButton;
    this.huaweiButton = huaweiButton;
    this.launchLogo = launchLogo;
    this.loginButton = loginButton;
    this.playerView = playerView;
    this.terms = terms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent is used only for layout parameters; when attachToParent is
    // true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeScreenBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from app_name to terms in alphabetical order, so if both huawei_button and terms
    // are missing, huawei_button is reported because its search fails first and leaves the block.
    missingId: {
      id = R.id.app_name;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.apple_button;
      // Each cast assumes the layout declares the matching type under the id; for example, a plain
      // Button at apple_button would throw ClassCastException, not the missing-view error.
      MaterialButton appleButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (appleButton == null) {
        break missingId;
      }

      id = R.id.auth_buttons_container;
      FrameLayout authButtonsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (authButtonsContainer == null) {
        break missingId;
      }

      id = R.id.email_button;
      MaterialButton emailButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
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

      id = R.id.launch_logo;
      // launch_logo must be a ShapeableImageView; a plain ImageView at this id would fail the
      // cast.
      ShapeableImageView launchLogo = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (launchLogo == null) {
        break missingId;
      }

      id = R.id.login_button;
      TextView loginButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.terms;
      TextView terms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (terms == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new WelcomeScreenBinding((ConstraintLayout) rootView, appName, appleButton,
          authButtonsContainer, emailButton, googleButton, huaweiButton, launchLogo, loginButton,
          playerView, terms);
    }
    // id holds the value assigned before the failed lookup, so the message reads, for example,
    // Missing required view with ID: com.meltavex.android:id/terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
