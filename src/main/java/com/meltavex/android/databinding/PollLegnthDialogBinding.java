/*
 * Binds the poll_legnth_dialog layout: a LinearLayout root holding three MinMaxNumberPicker views
 * with the ids days_columns, hours_columns and min_columns. inflate builds the layout and passes
 * the root to bind, which either finds the three pickers or throws naming the first id not found.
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

public final class PollLegnthDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three pickers share one class, so only their ids tell them apart; bind assigns each field
   * from its own id.
   */
  @NonNull
  public final MinMaxNumberPicker daysColumns;

  @NonNull
  public final MinMaxNumberPicker hoursColumns;

  @NonNull
  public final MinMaxNumberPicker minColumns;

  private PollLegnthDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MinMaxNumberPicker daysColumns, @NonNull MinMaxNumberPicker hoursColumns,
      @NonNull MinMaxNumberPicker minColumns) {
    this.rootView = rootView;
    this.daysColumns = daysColumns;
    this.hoursColumns = hoursColumns;
    this.minColumns = minColumns;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollLegnthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollLegnthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false applies parent's layout params without attaching; the addView below
    // attaches only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.poll_legnth_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollLegnthDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the order days, hours, min. A layout lacking both hours_columns and
    // min_columns reports only hours_columns.
    missingId: {
      id = R.id.days_columns;
      MinMaxNumberPicker daysColumns = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (daysColumns == null) {
        break missingId;
      }

      id = R.id.hours_columns;
      MinMaxNumberPicker hoursColumns = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (hoursColumns == null) {
        break missingId;
      }

      id = R.id.min_columns;
      MinMaxNumberPicker minColumns = (MinMaxNumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (minColumns == null) {
        break missingId;
      }

      // The three picker arguments share a type, so their order here must match the constructor's
      // days, hours, min order; a swap would still compile.
      return new PollLegnthDialogBinding((LinearLayout) rootView, daysColumns, hoursColumns,
          minColumns);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
