/*
 * Wraps an inflated top_fan_cell layout, a ConstraintLayout containing an avatar image, a flower
 * ImageView and three TextViews, and keeps a direct reference to each. inflate builds the layout
 * and delegates to bind. bind resolves the five children one by one and throws an exception naming
 * the first ID it cannot find, so a partly built binding is never returned.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class TopFanCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final ImageView flower;

  @NonNull
  public final TextView flowerDonate;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tagCount;

  private TopFanCellBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull ImageView flower, @NonNull TextView flowerDonate, @NonNull TextView name,
      @NonNull TextView tagCount) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.flower = flower;
    this.flowerDonate = flowerDonate;
    this.name = name;
    this.tagCount = tagCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopFanCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopFanCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent set the layout params. The explicit
    // addView attaches only when the caller asks.
    View root = inflater.inflate(R.layout.top_fan_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopFanCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go avatar, flower, flowerDonate, name, tagCount, and each assigns id first. If only
    // tagCount is absent, the first four succeed, the break happens at the last step, and the
    // exception names tagCount.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.flower;
      ImageView flower = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flower == null) {
        break missingId;
      }

      // The R.id names flowerDonate and tagCount match these field names exactly, as they are
      // written here in camelCase.
      id = R.id.flowerDonate;
      TextView flowerDonate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (flowerDonate == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tagCount;
      TextView tagCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tagCount == null) {
        break missingId;
      }

      // All five views were found by this point. The root must be a ConstraintLayout, or the cast
      // throws a ClassCastException.
      return new TopFanCellBinding((ConstraintLayout) rootView, avatar, flower, flowerDonate, name,
          tagCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
