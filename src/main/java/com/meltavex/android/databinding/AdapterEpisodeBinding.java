/*
 * Binds a list item layout for one episode, rooted in a FrameLayout holding three text views and a
 * watched-state image. The three-argument inflate accepts a parent for layout params without
 * attaching to it unless asked. Both inflate paths end in bind, which checks each child by ID and
 * throws a NullPointerException naming the first one missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class AdapterEpisodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as the root returned by getRoot, taken from the same cast in bind.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView episodeFiller;

  @NonNull
  public final AppCompatTextView episodeName;

  @NonNull
  public final AppCompatImageView episodeWatchedIndicator;

  @NonNull
  public final AppCompatTextView rating;

  private AdapterEpisodeBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout container, @NonNull final AppCompatTextView episodeFiller,
      @NonNull final AppCompatTextView episodeName,
      @NonNull final AppCompatImageView episodeWatchedIndicator,
      @NonNull final AppCompatTextView rating) {
    this.rootView = rootView;
    this.container = container;
    this.episodeFiller = episodeFiller;
    this.episodeName = episodeName;
    this.episodeWatchedIndicator = episodeWatchedIndicator;
    this.rating = rating;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, LayoutInflater returns the inflated FrameLayout rather than the parent, so bind
    // always receives the item's own root; attaching is then done explicitly only when requested.
    View root = inflater.inflate(R.layout.adapter_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the missing view; for example, it
    // holds R.id.episodeName if the filler view was found but the name view was not.
    missingId: {
      // Taken from the root by cast instead of looked up, because findChildViewById only searches
      // the root's children; a root of another type throws ClassCastException before any lookup
      // runs.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.episodeFiller;
      AppCompatTextView episodeFiller = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (episodeFiller == null) {
        break missingId;
      }

      id = R.id.episodeName;
      AppCompatTextView episodeName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (episodeName == null) {
        break missingId;
      }

      id = R.id.episodeWatchedIndicator;
      AppCompatImageView episodeWatchedIndicator =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (episodeWatchedIndicator == null) {
        break missingId;
      }

      id = R.id.rating;
      AppCompatTextView rating = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      return new AdapterEpisodeBinding((FrameLayout) rootView, container, episodeFiller,
          episodeName, episodeWatchedIndicator, rating);
    }
    // Turns the stored id into its package:type/entry name, so the message names the exact view
    // the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
