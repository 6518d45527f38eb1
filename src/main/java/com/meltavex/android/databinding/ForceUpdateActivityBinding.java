/*
 * Inflates or wraps the force-update screen layout and exposes its ConstraintLayout root. The
 * exposed views are an app name label, a logo image, a player view, an update button and an update
 * message. The single-argument inflate delegates to the three-argument form, which inflates
 * detached, optionally attaches and passes the root to bind. bind requires all five views and
 * throws, naming the first absent one, so every field of a returned binding refers to a view in
 * the tree.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ForceUpdateActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ShapeableImageView launchLogo;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final MaterialButton updateButton;

  @NonNull
  public final TextView updateMessage;

  private ForceUpdateActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appName, @NonNull ShapeableImageView launchLogo,
      @NonNull PlayerView playerView, @NonNull MaterialButton updateButton,
      @NonNull TextView updateMessage) {
    this.rootView = rootView;
    this.appName = appName;
    this.launchLogo = launchLogo;
    this.playerView = playerView;
    this.updateButton = updateButton;
    this.updateMessage = updateMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the XML root's layout params are not resolved against a container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForceUpdateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so the return value is the layout root; attaching is done by hand
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.force_update_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForceUpdateActivityBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.launch_logo;
      ShapeableImageView launchLogo = ViewBindings.findChildViewById(rootView, id);
      if (launchLogo == null) {
        break missingId;
      }

      id = R.id.player_view;
      // The view with this id must be an ExoPlayer PlayerView or subclass for the generic lookup's
      // assignment to succeed.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.update_button;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.update_message;
      TextView updateMessage = ViewBindings.findChildViewById(rootView, id);
      if (updateMessage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ForceUpdateActivityBinding((ConstraintLayout) rootView, appName, launchLogo,
          playerView, updateButton, updateMessage);
    }
    // For example, a layout lacking only update_message passes the first four checks, leaves id at
    // R.id.update_message and reports that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
