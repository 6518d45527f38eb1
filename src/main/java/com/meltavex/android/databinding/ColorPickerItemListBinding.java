/*
 * Binds the color_picker_item_list layout: a RelativeLayout root with one required child view
 * under color_picker_view. inflate creates the tree and hands it to bind, which returns a binding
 * only if that child exists and otherwise throws, naming the id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class ColorPickerItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The only child reference, typed as a plain View, so callers get no type-specific methods
   * without a cast.
   */
  @NonNull
  public final View colorPickerView;

  private ColorPickerItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull View colorPickerView) {
    this.rootView = rootView;
    this.colorPickerView = colorPickerView;
  }

  @Override
  @NonNull
  public final RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching, if requested, is done separately so that
    // bind receives the inflated root.
    View root = inflater.inflate(R.layout.color_picker_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerItemListBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.color_picker_view;
      View colorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ColorPickerItemListBinding((RelativeLayout) rootView, colorPickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
