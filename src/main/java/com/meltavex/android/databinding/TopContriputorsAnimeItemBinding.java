/*
 * Wraps an inflated top_contriputors_anime_item layout, a ConstraintLayout holding an edits
 * TextView, a ShapeableImageView and a userName TextView. inflate builds the layout and hands it
 * to bind. bind resolves the three children in the order edits, user_image, user_name and throws
 * on the first one absent.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class TopContriputorsAnimeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView edits;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final TextView userName;

  private TopContriputorsAnimeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView edits, @NonNull ShapeableImageView userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.edits = edits;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopContriputorsAnimeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopContriputorsAnimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params while attachToRoot stays false, and attaching is done
    // afterwards by hand only when attachToParent is set.
    View root = inflater.inflate(R.layout.top_contriputors_anime_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopContriputorsAnimeItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching. If, say, user_image is missing, the break leaves
    // id equal to R.id.user_image, and that name appears in the exception; user_name is never
    // looked up.
    missingId: {
      id = R.id.edits;
      TextView edits = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (edits == null) {
        break missingId;
      }

      id = R.id.user_image;
      ShapeableImageView userImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // This line is reached only when all three lookups returned views. The root must be a
      // ConstraintLayout, or the cast throws a ClassCastException.
      return new TopContriputorsAnimeItemBinding((ConstraintLayout) rootView, edits, userImage,
          userName);
    }
    // The numeric ID left in id is expanded to its package:type/entry resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
