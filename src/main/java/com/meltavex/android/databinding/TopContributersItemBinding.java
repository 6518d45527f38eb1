/*
 * Wraps an inflated top_contributers_item layout, a ConstraintLayout holding six display children
 * and a Barrier. The binding keeps direct references to all of them. inflate builds the layout and
 * delegates to bind, which resolves the seven children in a fixed order. It builds the binding
 * only when every one is found; otherwise it throws on the first ID that is absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class TopContributersItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editsLabel;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView totalEdits;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final Barrier userNameBarrier;

  private TopContributersItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editsLabel, @NonNull TextView points, @NonNull TextView rank,
      @NonNull TextView totalEdits, @NonNull ShapeableImageView userImage,
      @NonNull TextView userName, @NonNull Barrier userNameBarrier) {
    this.rootView = rootView;
    this.editsLabel = editsLabel;
    this.points = points;
    this.rank = rank;
    this.totalEdits = totalEdits;
    this.userImage = userImage;
    this.userName = userName;
    this.userNameBarrier = userNameBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopContributersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopContributersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params without attaching. The explicit addView below
    // attaches only when attachToParent is true.
    View root = inflater.inflate(R.layout.top_contributers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopContributersItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order edits_label, points, rank, total_edits, user_image, user_name,
    // user_name_barrier, and each one sets id before searching. For example, if rank and user_name
    // are both absent, the break happens at rank, id still equals R.id.rank, and the exception
    // names rank; user_name is never checked.
    missingId: {
      id = R.id.edits_label;
      TextView editsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (editsLabel == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.rank;
      TextView rank = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.total_edits;
      TextView totalEdits = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (totalEdits == null) {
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

      // The Barrier is a ConstraintLayout helper rather than a visible widget, but it is looked up
      // and required exactly like the other children.
      id = R.id.user_name_barrier;
      Barrier userNameBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (userNameBarrier == null) {
        break missingId;
      }

      // This line is reached only after all seven lookups succeeded. The root must itself be a
      // ConstraintLayout, or this cast throws a ClassCastException.
      return new TopContributersItemBinding((ConstraintLayout) rootView, editsLabel, points, rank,
          totalEdits, userImage, userName, userNameBarrier);
    }
    // id still holds the ID whose lookup returned null. getResourceName expands it to
    // package:type/entry form, so the message names the missing view from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
