/*
 * Turns the custom_list_item layout, rooted at a MaterialCardView, into a holder of typed
 * references to its five required children. Both inflate overloads build the view tree and pass
 * its root to bind, which callers may also call directly on a tree inflated elsewhere. bind looks
 * each child up by ID and constructs the holder only after every lookup has succeeded.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;

public final class CustomListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final FrameLayout card;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final View gradient;

  @NonNull
  public final TextView name;

  /**
   * Private, so every instance comes from bind after all five lookups have succeeded; the final
   * fields are assigned once and never changed afterward.
   */
  private CustomListItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView avatar,
      @NonNull FrameLayout card, @NonNull CheckBox check, @NonNull View gradient,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.card = card;
    this.check = check;
    this.gradient = gradient;
    this.name = name;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build the root's layout params
    // from the parent; attaching happens in the next step. With attachToParent true, parent must
    // not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.custom_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the first
    // child not found. For instance, if avatar and card are present but check is not, the
    // exception message ends with the resource name of R.id.check.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.card;
      FrameLayout card = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.gradient;
      View gradient = ViewBindings.findChildViewById(rootView, id);
      if (gradient == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new CustomListItemBinding((MaterialCardView) rootView, avatar, card, check, gradient,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
