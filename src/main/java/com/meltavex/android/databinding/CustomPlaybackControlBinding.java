/*
 * Binds the custom_playback_control layout, rooted at a ConstraintLayout, to typed fields for its
 * eight required children, among them two ImageButtons, a TextView and a nested ConstraintLayout.
 * Inflating through either inflate overload, or calling bind directly, ends in the same lookup
 * sequence. The holder exists only if every child was found, so each field can be used without
 * null checks.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class CustomPlaybackControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier is a View subclass, so it is found and held like the visible
   * children.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  /**
   * Declared as plain View, so bind applies no cast to it and accepts any view class with this ID.
   */
  @NonNull
  public final View exoProgressPlaceholder;

  /**
   * A second ConstraintLayout found among the root's descendants; it is a separate view from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout playerSeekbar;

  @NonNull
  public final FrameLayout soundContainer;

  @NonNull
  public final ImageView soundIcon;

  private CustomPlaybackControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull ImageButton exoPause, @NonNull ImageButton exoPlay,
      @NonNull TextView exoPosition, @NonNull View exoProgressPlaceholder,
      @NonNull ConstraintLayout playerSeekbar, @NonNull FrameLayout soundContainer,
      @NonNull ImageView soundIcon) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.playerSeekbar = playerSeekbar;
    this.soundContainer = soundContainer;
    this.soundIcon = soundIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPlaybackControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root's layout attributes have no container to build params
    // from, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPlaybackControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_playback_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPlaybackControlBinding bind(@NonNull View rootView) {
    // Children are checked in the order below, ending with soundIcon. The first lookup that
    // returns null breaks out of the labeled block to the throw, and any views already found are
    // dropped.
    int id;
    missingId: {
      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      ConstraintLayout playerSeekbar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      id = R.id.soundContainer;
      FrameLayout soundContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (soundContainer == null) {
        break missingId;
      }

      id = R.id.soundIcon;
      ImageView soundIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      // Casting rootView here means bind accepts a View of any type but throws ClassCastException
      // unless the tree's root is a ConstraintLayout.
      return new CustomPlaybackControlBinding((ConstraintLayout) rootView, barrier1, exoPause,
          exoPlay, exoPosition, exoProgressPlaceholder, playerSeekbar, soundContainer, soundIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
