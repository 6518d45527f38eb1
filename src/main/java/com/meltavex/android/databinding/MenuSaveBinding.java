/*
 * Binds the menu_save layout to its LinearLayout root and the TextView with ID save. bind looks up
 * that one child and builds the binding. The inflate overloads create the view tree from the
 * layout and then call bind, so both paths go through the same check.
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

import com.meltavex.android.R;

public final class MenuSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView save;

  private MenuSaveBinding(@NonNull LinearLayout rootView, @NonNull TextView save) {
    this.rootView = rootView;
    this.save = save;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuSaveBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path can only report save; getResourceName turns the numeric
    // ID into its resource name for the message.
    missingId: {
      id = R.id.save;
      TextView save = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      return new MenuSaveBinding((LinearLayout) rootView, save);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MenuSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView after inflation, so the returned binding's root is
    // the same view whether or not it was attached.
    View root = inflater.inflate(R.layout.menu_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
