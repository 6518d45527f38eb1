/*
 * Binds the views of the internal_message_notification layout, whose root is a LinearLayout, to
 * typed fields for an avatar image, a message text and a name text. inflate builds the layout
 * unattached, optionally adds it to a parent, then hands the root to bind. bind checks each
 * required child in turn and throws, naming the first one that is missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class InternalMessageNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * Refers to the same object as getRoot(), not to a child view.
   */
  @NonNull
  public final LinearLayout cookie;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView name;

  private InternalMessageNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull LinearLayout cookie,
      @NonNull AppCompatTextView message, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cookie = cookie;
    this.message = message;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InternalMessageNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InternalMessageNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than parent, so bind searches the
    // right tree; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.internal_message_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InternalMessageNotificationBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id for the error below.
    int id;
    // A null lookup breaks out to the throw below; the order is avatar, message, name.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // cookie is taken from the root itself by cast rather than looked up, so it has no
      // missing-view check.
      LinearLayout cookie = (LinearLayout) rootView;

      id = R.id.message;
      AppCompatTextView message = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new InternalMessageNotificationBinding((LinearLayout) rootView, avatar, cookie,
          message, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
