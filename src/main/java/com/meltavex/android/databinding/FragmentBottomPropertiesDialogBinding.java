/*
 * Inflates or wraps a properties panel layout rooted in a ConstraintLayout. It exposes a color
 * list, two seek bars for opacity and size, and two text labels. Both inflate overloads reduce to
 * bind. bind walks the five ids in a fixed order. It either returns a holder whose fields are all
 * non-null or throws with the resource name of the first missing view. The holder keeps no state
 * beyond these references.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class FragmentBottomPropertiesDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvColors;

  @NonNull
  public final SeekBar sbOpacity;

  @NonNull
  public final SeekBar sbSize;

  @NonNull
  public final TextView txtBrushSize;

  @NonNull
  public final TextView txtOpacity;

  private FragmentBottomPropertiesDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColors, @NonNull SeekBar sbOpacity, @NonNull SeekBar sbSize,
      @NonNull TextView txtBrushSize, @NonNull TextView txtOpacity) {
    this.rootView = rootView;
    this.rvColors = rvColors;
    this.sbOpacity = sbOpacity;
    this.sbSize = sbSize;
    this.txtBrushSize = txtBrushSize;
    this.txtOpacity = txtOpacity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps the returned root the layout's own view; with
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_bottom_properties_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomPropertiesDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.rvColors;
      RecyclerView rvColors = ViewBindings.findChildViewById(rootView, id);
      if (rvColors == null) {
        break missingId;
      }

      // Both seek bars share a type, so only their ids tell opacity from size; the lookup cannot
      // catch them being swapped in the layout.
      id = R.id.sbOpacity;
      SeekBar sbOpacity = ViewBindings.findChildViewById(rootView, id);
      if (sbOpacity == null) {
        break missingId;
      }

      id = R.id.sbSize;
      SeekBar sbSize = ViewBindings.findChildViewById(rootView, id);
      if (sbSize == null) {
        break missingId;
      }

      id = R.id.txtBrushSize;
      TextView txtBrushSize = ViewBindings.findChildViewById(rootView, id);
      if (txtBrushSize == null) {
        break missingId;
      }

      id = R.id.txtOpacity;
      TextView txtOpacity = ViewBindings.findChildViewById(rootView, id);
      if (txtOpacity == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout.
      return new FragmentBottomPropertiesDialogBinding((ConstraintLayout) rootView, rvColors,
          sbOpacity, sbSize, txtBrushSize, txtOpacity);
    }
    // id is the last value assigned before the break, e.g. R.id.sbSize when rvColors and sbOpacity
    // were found but the size bar was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
