/*
 * Binds the intro_activity layout, rooted in a LinearLayout, to a ViewPager2 and two
 * MaterialButtons. inflate creates the layout without attaching it, optionally adds it to the
 * given parent, and passes the root to bind. bind finds next_button, pager and skip_button in that
 * order; a missing one stops the lookup and raises a NullPointerException carrying its resource
 * name.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;

public final class IntroActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final MaterialButton skipButton;

  private IntroActivityBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton nextButton,
      @NonNull ViewPager2 pager, @NonNull MaterialButton skipButton) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.pager = pager;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root instead of parent; attaching is done
    // afterwards by hand when asked.
    View root = inflater.inflate(R.layout.intro_activity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id for the error below.
    int id;
    missingId: {
      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.skip_button;
      MaterialButton skipButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the view passed in is of
      // another type.
      return new IntroActivityBinding((LinearLayout) rootView, nextButton, pager, skipButton);
    }
    // id still holds the resource id of the lookup that broke out, for example skip_button when
    // only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
