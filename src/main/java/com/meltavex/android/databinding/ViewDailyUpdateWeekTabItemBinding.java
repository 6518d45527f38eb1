/*
 * Wraps the view_daily_update_week_tab_item layout, a LinearLayout holding a MaterialCardView and
 * seven TextViews, one per weekday name. Either inflate overload inflates the layout and hands the
 * root to bind. bind fetches the card and then the day views, and returns a binding only when all
 * eight exist; otherwise it throws for the first one missing. The fields are final, so one binding
 * always refers to the same view instances.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;

public final class ViewDailyUpdateWeekTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The card is looked up as a separate child, and the day TextViews are required in addition to
   * it; nothing here depends on whether they sit inside the card.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView friday;

  @NonNull
  public final TextView monday;

  @NonNull
  public final TextView saturday;

  @NonNull
  public final TextView sunday;

  @NonNull
  public final TextView thursday;

  @NonNull
  public final TextView tuesday;

  @NonNull
  public final TextView wednesday;

  /**
   * The constructor receives the day views in the same alphabetical order that bind looks them up,
   * not in weekday order, so adding a view means keeping both orders in step.
   */
  private ViewDailyUpdateWeekTabItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView card, @NonNull TextView friday, @NonNull TextView monday,
      @NonNull TextView saturday, @NonNull TextView sunday, @NonNull TextView thursday,
      @NonNull TextView tuesday, @NonNull TextView wednesday) {
    this.rootView = rootView;
    this.card = card;
    this.friday = friday;
    this.monday = monday;
    this.saturday = saturday;
    this.sunday = sunday;
    this.thursday = thursday;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDailyUpdateWeekTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDailyUpdateWeekTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout parameters; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.view_daily_update_week_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDailyUpdateWeekTabItemBinding bind(@NonNull View rootView) {
    int id;
    // Views are searched in the order card, friday, monday, saturday, sunday, thursday, tuesday,
    // wednesday, so if both monday and sunday are missing, the exception names monday because that
    // search fails first and the block is left.
    missingId: {
      id = R.id.card;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.friday;
      TextView friday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.monday;
      TextView monday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      id = R.id.saturday;
      TextView saturday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.sunday;
      TextView sunday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      TextView thursday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      id = R.id.tuesday;
      TextView tuesday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.wednesday;
      TextView wednesday = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null views; the cast requires the layout
      // root to be a LinearLayout.
      return new ViewDailyUpdateWeekTabItemBinding((LinearLayout) rootView, card, friday, monday,
          saturday, sunday, thursday, tuesday, wednesday);
    }
    // id still holds the value assigned just before the failed lookup, which becomes the readable
    // name in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
