/*
 * Binds the add_anime_holder layout, whose ConstraintLayout root holds two image buttons, an image
 * view and a text view. inflate creates the tree and bind resolves and checks each child by id
 * before building the object. Any missing id makes bind throw, so a returned binding always has
 * all four views.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class AddAnimeHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView mangaTitle;

  @NonNull
  public final ImageButton remove;

  private AddAnimeHolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton add,
      @NonNull ImageView cover, @NonNull TextView mangaTitle, @NonNull ImageButton remove) {
    this.rootView = rootView;
    this.add = add;
    this.cover = cover;
    this.mangaTitle = mangaTitle;
    this.remove = remove;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAnimeHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that bind receives the layout's own root rather than parent.
   * When attachToParent is true, the root is added to parent afterwards, which needs a non-null
   * parent.
   */
  @NonNull
  public static AddAnimeHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_anime_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAnimeHolderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id at the view that was not found. For
    // example, if cover is absent the message names cover, and manga_title and remove are never
    // looked up.
    missingId: {
      id = R.id.add;
      ImageButton add = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.manga_title;
      TextView mangaTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mangaTitle == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageButton remove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast fails if the layout's root is not a
      // ConstraintLayout.
      return new AddAnimeHolderBinding((ConstraintLayout) rootView, add, cover, mangaTitle, remove);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
