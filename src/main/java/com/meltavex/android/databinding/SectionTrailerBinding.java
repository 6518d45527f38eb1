/*
 * Binds the section_trailer layout: a ConstraintLayout root holding two ImageViews and a TextView,
 * exposed as playIcon, thumbnail and trailerHead. inflate creates the tree, and bind finds the
 * children by id in that order. bind builds the binding only once all three are found, and
 * otherwise throws with the name of the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;

public final class SectionTrailerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView trailerHead;

  /**
   * Both ImageView parameters share a type, so swapping playIcon and thumbnail in bind's call
   * would still compile; the order here and there must match.
   */
  private SectionTrailerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView playIcon,
      @NonNull ImageView thumbnail, @NonNull TextView trailerHead) {
    this.rootView = rootView;
    this.playIcon = playIcon;
    this.thumbnail = thumbnail;
    this.trailerHead = trailerHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the section root. parent, if given, only supplies
    // layout params until the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.section_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTrailerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.trailer_head;
      TextView trailerHead = ViewBindings.findChildViewById(rootView, id);
      if (trailerHead == null) {
        break missingId;
      }

      return new SectionTrailerBinding((ConstraintLayout) rootView, playIcon, thumbnail,
          trailerHead);
    }
    // For a missing thumbnail, id equals R.id.thumbnail, and getResourceName yields a
    // package:id/thumbnail string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
