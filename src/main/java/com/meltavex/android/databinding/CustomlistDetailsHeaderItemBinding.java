/*
 * Holds typed references to the title, description and divider of the
 * customlist_details_header_item layout, whose root is a ConstraintLayout. Every inflation path
 * goes through bind, which also serves trees inflated elsewhere. All three children must be
 * present, or no holder is made.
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

public final class CustomlistDetailsHeaderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Typed as View, so whatever class carries this ID is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView title;

  private CustomlistDetailsHeaderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull View divider, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.divider = divider;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomlistDetailsHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomlistDetailsHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView below is called on it
    // directly.
    View root = inflater.inflate(R.layout.customlist_details_header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomlistDetailsHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that yields null jumps past the return with id still set to that child's ID. So
    // with description and divider found but title missing, the message names title.
    missingId: {
      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CustomlistDetailsHeaderItemBinding((ConstraintLayout) rootView, description,
          divider, title);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
