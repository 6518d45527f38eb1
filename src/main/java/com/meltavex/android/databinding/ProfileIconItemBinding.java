/*
 * Binds the profile_icon_item layout, whose root is itself a TextView, so the binding holds that
 * one view and looks up no children.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class ProfileIconItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ProfileIconItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching gives the TextView layout params suited to parent.
    // addView then attaches it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.profile_icon_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileIconItemBinding bind(@NonNull View rootView) {
    // With no ids to check, bind can fail in only two ways. A null root is reported as an
    // exception naming rootView, and a root that is not a TextView fails the cast below with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProfileIconItemBinding((TextView) rootView);
  }
}
