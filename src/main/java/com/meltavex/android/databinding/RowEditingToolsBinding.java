/*
 * Binds the two views of the row_editing_tools layout, an icon and a label, under a
 * ConstraintLayout root. inflate builds the tree and calls bind. bind returns an instance only
 * when both ids are found, and otherwise throws naming the first one missing.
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

public final class RowEditingToolsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgToolIcon;

  @NonNull
  public final TextView txtTool;

  /**
   * Unlike most bindings here, this constructor takes the root last, so bind passes the cast root
   * as the third argument.
   */
  private RowEditingToolsBinding(@NonNull ImageView imgToolIcon, @NonNull TextView txtTool,
      @NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    this.imgToolIcon = imgToolIcon;
    this.txtTool = txtTool;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEditingToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEditingToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's own root. parent must be non-null when
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.row_editing_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEditingToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // imgToolIcon is checked first, so a layout missing both views reports only imgToolIcon.
    missingId: {
      id = R.id.imgToolIcon;
      ImageView imgToolIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgToolIcon == null) {
        break missingId;
      }

      id = R.id.txtTool;
      TextView txtTool = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTool == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or a ClassCastException is
      // thrown.
      return new RowEditingToolsBinding(imgToolIcon, txtTool, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
