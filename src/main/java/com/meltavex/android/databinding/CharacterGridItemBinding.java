/*
 * Gives typed access to the views of the character_grid_item layout, whose root is a FrameLayout.
 * inflate creates the tree from the resource and passes it to bind; bind can also be called alone
 * on an existing tree. bind looks up seven ids in order and constructs the object only if all are
 * present. Otherwise it throws, naming the first id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class CharacterGridItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout card;

  @NonNull
  public final View gradient;

  /**
   * Filled from the id gradient_2, since the field name drops the underscore that the resource id
   * has.
   */
  @NonNull
  public final View gradient2;

  @NonNull
  public final LinearLayout heartContent;

  @NonNull
  public final TextView heartCount;

  @NonNull
  public final TextView name;

  private CharacterGridItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull FrameLayout card, @NonNull View gradient, @NonNull View gradient2,
      @NonNull LinearLayout heartContent, @NonNull TextView heartCount, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.card = card;
    this.gradient = gradient;
    this.gradient2 = gradient2;
    this.heartContent = heartContent;
    this.heartCount = heartCount;
    this.name = name;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CharacterGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CharacterGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the result is the inflated root rather than the parent, and
    // bind receives the right view. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.character_grid_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CharacterGridItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks out of this block with id still set to the id that failed, and the
    // error is built from that value.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.card;
      FrameLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.gradient_2;
      View gradient2 = ViewBindings.findChildViewById(rootView, id);
      if (gradient2 == null) {
        break missingId;
      }

      id = R.id.heart_content;
      LinearLayout heartContent = ViewBindings.findChildViewById(rootView, id);
      if (heartContent == null) {
        break missingId;
      }

      id = R.id.heart_count;
      TextView heartCount = ViewBindings.findChildViewById(rootView, id);
      if (heartCount == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws even after all seven lookups have
      // succeeded.
      return new CharacterGridItemBinding((FrameLayout) rootView, avatar, card, gradient, gradient2,
          heartContent, heartCount, name);
    }
    // For example, if gradient_2 is absent but the four earlier views exist, id is
    // R.id.gradient_2 and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
