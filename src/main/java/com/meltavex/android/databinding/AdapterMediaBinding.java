/*
 * Binds a card layout, rooted in a CardView, that shows a series image and a single-line title.
 * Both inflate forms load the layout without letting LayoutInflater attach it and pass the result
 * to bind. bind resolves the two children by ID and either returns a binding or throws a
 * NullPointerException naming the missing view.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.SlayerImage;

public final class AdapterMediaBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as the root; bind fills both from one cast of the root view.
   */
  @NonNull
  public final CardView container;

  @NonNull
  public final SlayerImage seriesImage;

  @NonNull
  public final SingleLineTextView seriesTitle;

  private AdapterMediaBinding(@NonNull final CardView rootView, @NonNull final CardView container,
      @NonNull final SlayerImage seriesImage, @NonNull final SingleLineTextView seriesTitle) {
    this.rootView = rootView;
    this.container = container;
    this.seriesImage = seriesImage;
    this.seriesTitle = seriesTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMediaBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the view that was missing; for
    // example, it holds R.id.seriesTitle when the image is found but the title is not.
    missingId: {
      // The root supplies this field directly, since the ID lookups below only search its
      // children.
      CardView container = (CardView) rootView;

      id = R.id.seriesImage;
      SlayerImage seriesImage = (SlayerImage) ViewBindings.findChildViewById(rootView, id);
      if (seriesImage == null) {
        break missingId;
      }

      id = R.id.seriesTitle;
      SingleLineTextView seriesTitle = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      return new AdapterMediaBinding((CardView) rootView, container, seriesImage, seriesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
