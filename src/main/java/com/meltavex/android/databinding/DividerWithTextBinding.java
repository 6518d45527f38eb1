/*
 * Binds the divider_with_text layout: a ConstraintLayout root plus two divider views and a
 * TextView label, each found by id and kept in a public final field. inflate builds the tree and
 * hands it to bind. bind either returns a binding with every field set or throws for the first id
 * it cannot find. The lookups run in a fixed order, so if two ids are absent only the earlier one
 * is reported.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class DividerWithTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerEnd;

  @NonNull
  public final View dividerStart;

  @NonNull
  public final TextView orLabel;

  private DividerWithTextBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerEnd,
      @NonNull View dividerStart, @NonNull TextView orLabel) {
    this.rootView = rootView;
    this.dividerEnd = dividerEnd;
    this.dividerStart = dividerStart;
    this.orLabel = orLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerWithTextBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // A lookup that returns null breaks out of this labelled block to the error path below; the
    // block returns only when all three views are found.
    missingId: {
      id = R.id.divider_end;
      View dividerEnd = ViewBindings.findChildViewById(rootView, id);
      if (dividerEnd == null) {
        break missingId;
      }

      id = R.id.divider_start;
      View dividerStart = ViewBindings.findChildViewById(rootView, id);
      if (dividerStart == null) {
        break missingId;
      }

      id = R.id.or_label;
      TextView orLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orLabel == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException instead
      // of the missing-view error.
      return new DividerWithTextBinding((ConstraintLayout) rootView, dividerEnd, dividerStart,
          orLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DividerWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DividerWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's own root as the return value while parent still supplies
    // its layout params; attaching is done separately below, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.divider_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
