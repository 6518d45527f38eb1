/*
 * Binds the cell_more layout, whose whole content is one MaterialButton serving as both the root
 * and the more field. With no children to find, bind only checks for null and casts.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class CellMoreBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton more;

  private CellMoreBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton more) {
    this.rootView = rootView;
    this.more = more;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static CellMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellMoreBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so this check is what stops a null root from being stored in
    // the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException. more and rootView are the
    // same button.
    MaterialButton more = (MaterialButton) rootView;

    return new CellMoreBinding((MaterialButton) rootView, more);
  }
}
