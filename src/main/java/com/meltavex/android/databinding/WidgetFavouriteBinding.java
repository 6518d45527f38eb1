/*
 * Binds the widget_favourite layout to typed view fields, where the root view is itself the
 * flipper. Both inflate overloads end in bind, which casts the root and looks up the icon child by
 * ID; when the icon is absent it throws a NullPointerException naming the missing resource.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ContentViewFlipper;

public final class WidgetFavouriteBinding implements ViewBinding {
  @NonNull
  private final ContentViewFlipper rootView;

  /**
   * The same object as rootView, because bind casts the root itself instead of searching for a
   * child.
   */
  @NonNull
  public final ContentViewFlipper widgetFlipper;

  @NonNull
  public final AppCompatImageView widgetIcon;

  private WidgetFavouriteBinding(@NonNull ContentViewFlipper rootView,
      @NonNull ContentViewFlipper widgetFlipper, @NonNull AppCompatImageView widgetIcon) {
    this.rootView = rootView;
    this.widgetFlipper = widgetFlipper;
    this.widgetIcon = widgetIcon;
  }

  @Override
  @NonNull
  public ContentViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetFavouriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetFavouriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the parent still supplies layout params; the view is
    // added below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.widget_favourite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetFavouriteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ContentViewFlipper fails here with ClassCastException, not with the
      // missing-ID error.
      ContentViewFlipper widgetFlipper = (ContentViewFlipper) rootView;

      id = R.id.widgetIcon;
      AppCompatImageView widgetIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (widgetIcon == null) {
        break missingId;
      }

      return new WidgetFavouriteBinding((ContentViewFlipper) rootView, widgetFlipper, widgetIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
