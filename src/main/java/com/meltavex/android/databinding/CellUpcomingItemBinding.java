/*
 * Binds the cell_upcoming_item layout to eight typed child views: a cover image, a thumbnail, a
 * play icon, an icon container, title, subtitle, genre and a meta row. Both inflate variants
 * create a detached FrameLayout root, add it to a parent only when asked, and hand it to bind.
 * bind resolves the children one by one in alphabetical id order. It either returns a binding
 * holding all eight or throws an exception naming the first id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class CellUpcomingItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView genre;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final LinearLayout meta;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Private, and bind is its only caller, so every argument has already passed its null check.
   */
  private CellUpcomingItemBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView cover,
      @NonNull TextView genre, @NonNull FrameLayout iconContainer, @NonNull LinearLayout meta,
      @NonNull ImageView playIcon, @NonNull TextView subtitle, @NonNull ImageView thumbnail,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cover = cover;
    this.genre = genre;
    this.iconContainer = iconContainer;
    this.meta = meta;
    this.playIcon = playIcon;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellUpcomingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for a detached root that gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellUpcomingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so the returned view is the cell root itself. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cell_upcoming_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellUpcomingItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the id of the missing view.
    int id;
    missingId: {
      id = R.id.cover;
      // findChildViewById returns null when rootView has no descendant with this id, which
      // triggers the break. The cast assumes a ShapeableImageView.
      ShapeableImageView cover = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.genre;
      TextView genre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genre == null) {
        break missingId;
      }

      id = R.id.icon_container;
      FrameLayout iconContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.meta;
      LinearLayout meta = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // thumbnail and playIcon are both typed as plain ImageView, so any ImageView subclass in the
      // layout satisfies these casts.
      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CellUpcomingItemBinding((FrameLayout) rootView, cover, genre, iconContainer, meta,
          playIcon, subtitle, thumbnail, title);
    }
    // Example: a layout that lacks the meta row passes cover, genre and icon_container, breaks at
    // meta, and reports meta's resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
