/*
 * Binds the spoiler_container layout, a FrameLayout root with one AppCompatImageView under the id
 * image; inflate builds the tree and hands it to bind, which either returns both references or
 * throws, naming the missing id.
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
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class SpoilerContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  private SpoilerContainerBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The covariant return gives callers the FrameLayout type without casting the View that the
    // interface promises.
    return rootView;
  }

  @NonNull
  public static SpoilerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpoilerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spoiler_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpoilerContainerBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Casting rootView assumes the caller passed this layout's root; binding some other view
      // whose root is not a FrameLayout throws ClassCastException here, after the image lookup has
      // succeeded.
      return new SpoilerContainerBinding((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
