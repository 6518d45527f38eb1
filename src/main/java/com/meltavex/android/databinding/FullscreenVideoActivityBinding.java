/*
 * Binds the inflated fullscreen-video layout to four typed, non-null views: a progress indicator,
 * a thumbnail image, a toolbar and a YouTubePlayerView. inflate builds the root and hands it to
 * bind. bind finds each view in order and either creates the binding or throws, naming the first
 * id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.meltavex.android.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class FullscreenVideoActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private FullscreenVideoActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressIndicator progress, @NonNull ImageView thumbnail,
      @NonNull MaterialToolbar toolbar, @NonNull YouTubePlayerView youtubePlayerView) {
    this.rootView = rootView;
    this.progress = progress;
    this.thumbnail = thumbnail;
    this.toolbar = toolbar;
    this.youtubePlayerView = youtubePlayerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenVideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is left unattached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenVideoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and attaches by hand below; attachToParent true needs a non-null
    // parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fullscreen_video_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullscreenVideoActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the exception.
    int id;
    // Before each lookup, id is updated, so a break leaves it holding the missing view's id. The
    // check order is progress, thumbnail, toolbar, then youtube_player_view.
    missingId: {
      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = (YouTubePlayerView) ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      // Runs only when all four views are present; the cast requires the root to be a
      // ConstraintLayout.
      return new FullscreenVideoActivityBinding((ConstraintLayout) rootView, progress, thumbnail,
          toolbar, youtubePlayerView);
    }
    // Turns the saved int id into its resource name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
