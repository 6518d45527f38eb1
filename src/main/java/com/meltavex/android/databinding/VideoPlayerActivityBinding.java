/*
 * Wraps the video_player_activity layout in typed fields for its player view, circular progress
 * bar, thumbnail image and toolbar, with a FrameLayout as the root. Each inflate overload builds
 * the tree and passes it to bind. bind looks up all four children in a fixed order and builds the
 * binding only if every one is present; otherwise it throws naming the first id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

public final class VideoPlayerActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final MaterialToolbar toolbar;

  private VideoPlayerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressCircular,
      @NonNull ImageView thumbnail, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.progressCircular = progressCircular;
    this.thumbnail = thumbnail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so the flag alone decides whether it is added; with
    // attachToParent true a null parent makes addView fail.
    View root = inflater.inflate(R.layout.video_player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerActivityBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, which is what lets the code after the
    // block report exactly which view was absent.
    missingId: {
      id = R.id.playerView;
      // The cast assumes the layout declares a PlayerView under this id; a view of another type
      // there raises ClassCastException instead of the missing-view error.
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_circular;
      ProgressBar progressCircular = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast requires the layout's top
      // element to be a FrameLayout.
      return new VideoPlayerActivityBinding((FrameLayout) rootView, playerView, progressCircular,
          thumbnail, toolbar);
    }
    // Converts the numeric id into its readable resource name so the exception shows, for example,
    // com.meltavex.android:id/toolbar instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
