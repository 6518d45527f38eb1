/*
 * Binds the recent_searches_chip_view layout, whose root is itself a Chip with no child views to
 * look up. inflate creates that Chip and passes it to bind, which only checks for null and casts.
 * The instance holds nothing but the root.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.meltavex.android.R;

public final class RecentSearchesChipViewBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  /**
   * Only bind calls this; rootView is the Chip that getRoot() returns.
   */
  private RecentSearchesChipViewBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentSearchesChipViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the Chip is returned detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentSearchesChipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView needs a non-null parent when attachToParent is true. Otherwise the Chip stays
    // unattached.
    View root = inflater.inflate(R.layout.recent_searches_chip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentSearchesChipViewBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this null check is the only validation. The exception message
    // is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a Chip.
    return new RecentSearchesChipViewBinding((Chip) rootView);
  }
}
