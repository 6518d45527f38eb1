/*
 * Binds the section_ad layout, a ConstraintLayout holding a header label and a thumbnail image.
 * The inflate overloads build the tree and forward it to bind. bind looks up the two ids and
 * constructs the binding, or throws naming the id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class SectionAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView thumbnail;

  /**
   * The first argument is the thumbnail ImageView and the third is the root ConstraintLayout,
   * despite their parameter names. Each is stored in the field whose type matches it.
   */
  private SectionAdBinding(@NonNull ImageView rootView, @NonNull TextView header,
      @NonNull ConstraintLayout thumbnail) {
    this.rootView = thumbnail;
    this.header = header;
    this.thumbnail = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.section_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionAdBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      // Casts the root once all children are found; bind then passes it third, to match the
      // constructor's argument order.
      ConstraintLayout view = (ConstraintLayout) rootView;
      return new SectionAdBinding(thumbnail, header, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
