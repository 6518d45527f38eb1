/*
 * Binds the consumer_poll_choices_row layout, a LinearLayout root with a ShapeableImageView and a
 * MaterialButton; inflate creates the view and bind finds both children by ID, building the
 * instance only when both are present.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class ConsumerPollChoicesRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialButton button;

  private ConsumerPollChoicesRowBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumerPollChoicesRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Unparented inflation; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumerPollChoicesRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the LinearLayout root comes back; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.consumer_poll_choices_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumerPollChoicesRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.avatar is also looked up by the results row binding; the search covers only this
      // rootView's descendants, so it finds this row's avatar.
      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }
      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      return new ConsumerPollChoicesRowBinding((LinearLayout) rootView, avatar, button);
    }
    // id names the first missing child, for example R.id.button when the avatar was found but the
    // button was not.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
