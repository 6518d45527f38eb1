/*
 * Wraps the inflated shape-options layout and exposes its eleven child views as typed, non-null
 * fields, so callers need no per-view lookups. Both inflate overloads create the root view and
 * pass it to bind. bind resolves every child by id in a fixed order and only then calls the
 * private constructor, so an instance either holds all eleven views or is never created.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

/**
 * The constructor is private, so bind is the only way to get an instance. The fields are final, so
 * each one points at the same view for the whole life of the binding.
 */
public final class FragmentBottomShapesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton brushRadioButton;

  @NonNull
  public final RadioButton lineRadioButton;

  @NonNull
  public final RadioButton ovalRadioButton;

  @NonNull
  public final RadioButton rectRadioButton;

  @NonNull
  public final RecyclerView shapeColors;

  @NonNull
  public final SeekBar shapeOpacity;

  @NonNull
  public final RadioGroup shapeRadioGroup;

  @NonNull
  public final SeekBar shapeSize;

  @NonNull
  public final TextView shapeType;

  @NonNull
  public final TextView txtOpacity;

  @NonNull
  public final TextView txtShapeSize;

  private FragmentBottomShapesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton brushRadioButton, @NonNull RadioButton lineRadioButton,
      @NonNull RadioButton ovalRadioButton, @NonNull RadioButton rectRadioButton,
      @NonNull RecyclerView shapeColors, @NonNull SeekBar shapeOpacity,
      @NonNull RadioGroup shapeRadioGroup, @NonNull SeekBar shapeSize, @NonNull TextView shapeType,
      @NonNull TextView txtOpacity, @NonNull TextView txtShapeSize) {
    this.rootView = rootView;
    this.brushRadioButton = brushRadioButton;
    this.lineRadioButton = lineRadioButton;
    this.ovalRadioButton = ovalRadioButton;
    this.rectRadioButton = rectRadioButton;
    this.shapeColors = shapeColors;
    this.shapeOpacity = shapeOpacity;
    this.shapeRadioGroup = shapeRadioGroup;
    this.shapeSize = shapeSize;
    this.shapeType = shapeType;
    this.txtOpacity = txtOpacity;
    this.txtShapeSize = txtShapeSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomShapesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout params from a parent;
    // the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomShapesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. The false
    // argument keeps it from attaching, so attaching is done by hand below. Passing attachToParent
    // true with a null parent therefore fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_bottom_shapes_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomShapesDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step sets id before its lookup and breaks out of the block on null. Code after the
    // block runs only when a view is missing, and id then holds the first missing id in this
    // order. If a view with the right id has the wrong type, the cast throws ClassCastException
    // instead.
    missingId: {
      id = R.id.brushRadioButton;
      RadioButton brushRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (brushRadioButton == null) {
        break missingId;
      }

      id = R.id.lineRadioButton;
      RadioButton lineRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (lineRadioButton == null) {
        break missingId;
      }

      id = R.id.ovalRadioButton;
      RadioButton ovalRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (ovalRadioButton == null) {
        break missingId;
      }

      id = R.id.rectRadioButton;
      RadioButton rectRadioButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rectRadioButton == null) {
        break missingId;
      }

      id = R.id.shapeColors;
      RecyclerView shapeColors = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (shapeColors == null) {
        break missingId;
      }

      id = R.id.shapeOpacity;
      SeekBar shapeOpacity = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (shapeOpacity == null) {
        break missingId;
      }

      id = R.id.shapeRadioGroup;
      RadioGroup shapeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (shapeRadioGroup == null) {
        break missingId;
      }

      id = R.id.shapeSize;
      SeekBar shapeSize = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (shapeSize == null) {
        break missingId;
      }

      id = R.id.shapeType;
      TextView shapeType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shapeType == null) {
        break missingId;
      }

      id = R.id.txtOpacity;
      TextView txtOpacity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtOpacity == null) {
        break missingId;
      }

      id = R.id.txtShapeSize;
      TextView txtShapeSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtShapeSize == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the cast requires the root view to be a
      // ConstraintLayout.
      return new FragmentBottomShapesDialogBinding((ConstraintLayout) rootView, brushRadioButton,
          lineRadioButton, ovalRadioButton, rectRadioButton, shapeColors, shapeOpacity,
          shapeRadioGroup, shapeSize, shapeType, txtOpacity, txtShapeSize);
    }
    // getResourceName turns the int into a readable resource name, so a missing shapeSize is
    // reported in the form package:id/shapeSize rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
