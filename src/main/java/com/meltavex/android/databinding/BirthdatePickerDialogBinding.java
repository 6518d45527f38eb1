/*
 * Binds a LinearLayout root to three MinMaxNumberPicker children: days, months and years. inflate
 * inflates the layout and passes it to bind. bind looks up the pickers in that order and returns a
 * binding only when all three exist; otherwise it throws.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.MinMaxNumberPicker;

public final class BirthdatePickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MinMaxNumberPicker days;

  @NonNull
  public final MinMaxNumberPicker months;

  @NonNull
  public final MinMaxNumberPicker years;

  private BirthdatePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MinMaxNumberPicker days, @NonNull MinMaxNumberPicker months,
      @NonNull MinMaxNumberPicker years) {
    this.rootView = rootView;
    this.days = days;
    this.months = months;
    this.years = years;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BirthdatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BirthdatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params. When attachToParent is true
    // the addView below attaches the view and needs parent non-null.
    View root = inflater.inflate(R.layout.birthdate_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BirthdatePickerDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the error after the block names the first missing picker,
    // e.g. com.meltavex.android:id/days.
    missingId: {
      id = R.id.days;
      // If rootView is not a ViewGroup, findChildViewById returns null straight away, so in that
      // case the error always names days.
      MinMaxNumberPicker days = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.months;
      // A view with this ID that is not a MinMaxNumberPicker throws ClassCastException rather than
      // the missing-view exception.
      MinMaxNumberPicker months = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (months == null) {
        break missingId;
      }

      id = R.id.years;
      MinMaxNumberPicker years = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (years == null) {
        break missingId;
      }

      // Reached only after all three pickers resolve; the root must be a LinearLayout or the cast
      // throws.
      return new BirthdatePickerDialogBinding((LinearLayout) rootView, days, months, years);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
