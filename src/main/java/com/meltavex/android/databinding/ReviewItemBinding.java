/*
 * Binds the review_item layout, a MaterialCardView root with a ShapeableImageView and three
 * TextViews. inflate builds the tree and passes its root to bind, which finds the four children in
 * order and throws a NullPointerException naming the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class ReviewItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ShapeableImageView imageview;

  @NonNull
  public final TextView likes;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView text;

  private ReviewItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ShapeableImageView imageview, @NonNull TextView likes, @NonNull TextView name,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.imageview = imageview;
    this.likes = likes;
    this.name = name;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewItemBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.imageview;
      // Found among the root's descendants; a view with this id but of another type fails the
      // cast.
      ShapeableImageView imageview = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      id = R.id.likes;
      TextView likes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likes == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView.
      return new ReviewItemBinding((MaterialCardView) rootView, imageview, likes, name, text);
    }
    // getResourceName gives the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
