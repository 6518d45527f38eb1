/*
 * Binds one season_archive_item layout, a ConstraintLayout holding four season buttons and a year
 * label. Either inflate overload creates the tree and passes it to bind, which also accepts a tree
 * inflated elsewhere. bind resolves the five ids in field order and returns a fully populated
 * binding. If any id is absent, bind throws an exception naming the first missing id.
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

public final class SeasonArchiveItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * fall, spring, summer and winter are separate MaterialButton fields, one for each id.
   */
  @NonNull
  public final MaterialButton fall;

  @NonNull
  public final MaterialButton spring;

  @NonNull
  public final MaterialButton summer;

  @NonNull
  public final MaterialButton winter;

  @NonNull
  public final TextView year;

  private SeasonArchiveItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton fall, @NonNull MaterialButton spring, @NonNull MaterialButton summer,
      @NonNull MaterialButton winter, @NonNull TextView year) {
    this.rootView = rootView;
    this.fall = fall;
    this.spring = spring;
    this.summer = summer;
    this.winter = winter;
    this.year = year;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonArchiveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonArchiveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the returned view is the item root. With attachToParent true,
    // parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.season_archive_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonArchiveItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    // The lookups go fall, spring, summer, winter, year. If spring and winter are both absent, the
    // search stops at spring, so only spring appears in the error.
    missingId: {
      id = R.id.fall;
      MaterialButton fall = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (fall == null) {
        break missingId;
      }

      id = R.id.spring;
      MaterialButton spring = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (spring == null) {
        break missingId;
      }

      id = R.id.summer;
      MaterialButton summer = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (summer == null) {
        break missingId;
      }

      id = R.id.winter;
      MaterialButton winter = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (winter == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child lookup has succeeded.
      return new SeasonArchiveItemBinding((ConstraintLayout) rootView, fall, spring, summer, winter,
          year);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
