/*
 * Binds delete_account_fragment, a ConstraintLayout holding one MaterialButton and one TextView,
 * to typed fields. Both inflate overloads end in bind, which requires both children before it
 * builds the holder.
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

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class DeleteAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView textview;

  private DeleteAccountFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton button, @NonNull TextView textview) {
    this.rootView = rootView;
    this.button = button;
    this.textview = textview;
  }

  /**
   * Returns the same root instance on every call, typed as ConstraintLayout rather than the View
   * that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached even when a parent is given, so until addView runs the parent
    // only supplies its layout params.
    View root = inflater.inflate(R.layout.delete_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // button is checked before textview, so if both are missing the exception names button.
      id = R.id.button;
      MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.textview;
      TextView textview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textview == null) {
        break missingId;
      }

      // The casts here and above throw ClassCastException if a view with the right ID has a
      // different class.
      return new DeleteAccountFragmentBinding((ConstraintLayout) rootView, button, textview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
