/*
 * Builds the typed holder of dialog_ad. inflate inflates the layout unattached and calls bind.
 * bind finds the image, the close button, the countdown text and the progress bar by id, then
 * passes them, with the root cast to FrameLayout, to the private constructor. If any of them is
 * missing, bind throws.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;

/**
 * Holds the views of dialog_ad, the image ad dialog: the image, its progress, the close button
 * and the countdown shown before it. bind sets every field once, and none is null.
 */
public final class DialogAdBinding implements ViewBinding {
  /**
   * Typed FrameLayout, the cast bind applies to the root; getRoot hands it out.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final ImageView centerImageClose;

  @NonNull
  public final TextView counter;

  @NonNull
  public final ProgressBar progress;

  private DialogAdBinding(@NonNull FrameLayout rootView, @NonNull ImageView centerImage, @NonNull
      ImageView centerImageClose, @NonNull TextView counter, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.centerImage = centerImage;
    this.centerImageClose = centerImageClose;
    this.counter = counter;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, which bind casts to
    // FrameLayout. If the inflater did the attaching, it would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdBinding bind(@NonNull View rootView) {
    // id names the view being looked up, so a break reports the first one missing.
    int id;
    // The first of the four lookups to return null breaks to the throw, so only one id is reported
    // even if several views are absent.
    missingId: {
      id = R.id.centerImage;
      ImageView centerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.centerImageClose;
      ImageView centerImageClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (centerImageClose == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.progress;
      // If a view under the progress id is of another class, this cast throws ClassCastException
      // rather than the message below.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new DialogAdBinding((FrameLayout) rootView, centerImage, centerImageClose, counter,
          progress);
    }
    // For example, with counter missing, id was set to R.id.counter before its lookup, so
    // counter's resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
