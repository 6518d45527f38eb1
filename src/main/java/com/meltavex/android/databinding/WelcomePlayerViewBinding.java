/*
 * Wraps the welcome_player_view layout, whose root is itself a PlayerView. The inflate overloads
 * inflate the layout and pass its root to bind, which rejects null and exposes the root both
 * through getRoot and through the playerView field.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.meltavex.android.R;

public final class WelcomePlayerViewBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  @NonNull
  public final PlayerView playerView;

  private WelcomePlayerViewBinding(@NonNull PlayerView rootView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomePlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomePlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent provides layout parameters; attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.welcome_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomePlayerViewBinding bind(@NonNull View rootView) {
    // No children are searched, so a null root is the only missing-view case, reported by
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // playerView is the root itself, not a child found by id, so getRoot and playerView always
    // return the same object; a root of another type throws ClassCastException here.
    PlayerView playerView = (PlayerView) rootView;

    return new WelcomePlayerViewBinding((PlayerView) rootView, playerView);
  }
}
