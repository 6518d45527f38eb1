/*
 * Holds typed references to a MaterialButtonToggleGroup root and its two MaterialButton children,
 * anime and manga. The inflate overloads inflate the layout and pass the result to bind. bind
 * resolves both buttons and returns a binding only when each one is found, so no field of a
 * returned instance is null.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.meltavex.android.R;

public final class AnimeMangaBtBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonToggleGroup rootView;

  @NonNull
  public final MaterialButton anime;

  @NonNull
  public final MaterialButton manga;

  private AnimeMangaBtBinding(@NonNull MaterialButtonToggleGroup rootView,
      @NonNull MaterialButton anime, @NonNull MaterialButton manga) {
    this.rootView = rootView;
    this.anime = anime;
    this.manga = manga;
  }

  @Override
  @NonNull
  public MaterialButtonToggleGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimeMangaBtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimeMangaBtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can build layout params that fit it.
    // Attaching is done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.anime_manga_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimeMangaBtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anime;
      MaterialButton anime = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (anime == null) {
        break missingId;
      }

      id = R.id.manga;
      MaterialButton manga = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (manga == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated or supplied root is not a
      // MaterialButtonToggleGroup.
      return new AnimeMangaBtBinding((MaterialButtonToggleGroup) rootView, anime, manga);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
