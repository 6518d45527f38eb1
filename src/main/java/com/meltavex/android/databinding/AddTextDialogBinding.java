/*
 * Binds the add_text_dialog layout. inflate builds the tree, and bind finds its three children (a
 * color picker list, a done text view and an edit text) by id. bind stops at the first missing one
 * with a NullPointerException naming it. Fields are final and set only through the private
 * constructor that bind calls.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class AddTextDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the view itself is bound here; nothing in this class sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView addTextColorPickerRecyclerView;

  @NonNull
  public final TextView addTextDoneTv;

  @NonNull
  public final EditText addTextEditText;

  private AddTextDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView addTextColorPickerRecyclerView, @NonNull TextView addTextDoneTv,
      @NonNull EditText addTextEditText) {
    this.rootView = rootView;
    this.addTextColorPickerRecyclerView = addTextColorPickerRecyclerView;
    this.addTextDoneTv = addTextDoneTv;
    this.addTextEditText = addTextEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns this layout's root and not parent; parent only
    // supplies layout params, and attaching happens afterwards only when asked.
    View root = inflater.inflate(R.layout.add_text_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTextDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. A break jumps past the constructor to the error path, with id
    // still holding the id whose lookup returned null.
    missingId: {
      id = R.id.add_text_color_picker_recycler_view;
      RecyclerView addTextColorPickerRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (addTextColorPickerRecyclerView == null) {
        break missingId;
      }

      id = R.id.add_text_done_tv;
      TextView addTextDoneTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addTextDoneTv == null) {
        break missingId;
      }

      id = R.id.add_text_edit_text;
      EditText addTextEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (addTextEditText == null) {
        break missingId;
      }

      return new AddTextDialogBinding((ConstraintLayout) rootView, addTextColorPickerRecyclerView,
          addTextDoneTv, addTextEditText);
    }
    // The message uses the resource name, not the raw integer, so a missing done view is reported
    // under the add_text_done_tv entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
