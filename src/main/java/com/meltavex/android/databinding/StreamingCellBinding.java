/*
 * Wraps an inflated streaming_cell layout, keeping its FrameLayout root and its image and name
 * child views so callers can reach them without repeated lookups. Both inflate overloads build the
 * layout and pass it to bind. bind finds each child by resource ID and either builds the binding
 * or throws, naming the first child it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.meltavex.android.R;

public final class StreamingCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final MaterialTextView name;

  private StreamingCellBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView image,
      @NonNull MaterialTextView name) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamingCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreamingCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply layout params for the new
    // root. The view is then attached by hand, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.streaming_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamingCellBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break out of this block id holds the ID of
    // the view that was missing. Image is checked before name, so if both are absent, image is the
    // one reported.
    missingId: {
      id = R.id.image;
      ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new StreamingCellBinding((FrameLayout) rootView, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric ID into its package:type/entry name, which makes the
    // message point at the layout entry rather than a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
