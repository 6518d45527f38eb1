/*
 * Binds the cell_character layout, whose root is a FrameLayout, to typed fields for an avatar, a
 * gradient view and a name label. Callers either inflate a new root with inflate or wrap an
 * already inflated root with bind. Both paths end in bind, which looks up the three children by id
 * and throws an exception naming the first one missing. The root field and getRoot return the same
 * FrameLayout.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class CellCharacterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final View gradient;

  @NonNull
  public final TextView name;

  @NonNull
  public final FrameLayout root;

  private CellCharacterBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull View gradient, @NonNull TextView name, @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.gradient = gradient;
    this.name = name;
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached root with no parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout params while leaving attachment to the
    // step below. parent must be non-null when attachToParent is true, since addView is then
    // called on it.
    View root = inflater.inflate(R.layout.cell_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCharacterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.gradient;
      // Kept as a plain View: only its presence is checked, so any view class under this id is
      // accepted.
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root needs no lookup. It is the passed view cast to FrameLayout, so root and rootView
      // end up as the same object.
      FrameLayout root = (FrameLayout) rootView;

      return new CellCharacterBinding((FrameLayout) rootView, avatar, gradient, name, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
