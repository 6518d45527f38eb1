/*
 * Binds the two views of the row_filter_view layout, an image and a name label, under a
 * ConstraintLayout root. inflate builds the tree and passes its root to bind. bind returns an
 * instance when both ids resolve, and otherwise throws a NullPointerException naming the first id
 * not found.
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

import com.meltavex.android.R;

public final class RowFilterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFilterView;

  @NonNull
  public final TextView txtFilterName;

  /**
   * The root comes last in this parameter list, so bind passes the cast rootView after the two
   * child views.
   */
  private RowFilterViewBinding(@NonNull ImageView imgFilterView, @NonNull TextView txtFilterName,
      @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.imgFilterView = imgFilterView;
    this.txtFilterName = txtFilterName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFilterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root, not parent. A later addView
    // attaches it and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.row_filter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFilterViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // imgFilterView is checked before txtFilterName, so if both are missing, only imgFilterView
    // appears in the exception message.
    missingId: {
      id = R.id.imgFilterView;
      ImageView imgFilterView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFilterView == null) {
        break missingId;
      }

      id = R.id.txtFilterName;
      TextView txtFilterName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFilterName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException instead of
      // the missing-view exception.
      return new RowFilterViewBinding(imgFilterView, txtFilterName, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
