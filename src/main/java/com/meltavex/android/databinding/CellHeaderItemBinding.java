/*
 * Binds the cell_header_item layout to its title label and its see-more label. inflate merges the
 * layout's views into a required parent and binds against that parent. bind can also be called on
 * any view that already holds both children. A missing child stops with an exception naming its
 * id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.meltavex.android.R;

public final class CellHeaderItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialTextView seeMore;

  @NonNull
  public final MaterialTextView title;

  private CellHeaderItemBinding(@NonNull View rootView, @NonNull MaterialTextView seeMore,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.seeMore = seeMore;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CellHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout's views go directly into it. A null gets a named
    // exception before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.cell_header_item, parent);
    return bind(parent);
  }

  @NonNull
  public static CellHeaderItemBinding bind(@NonNull View rootView) {
    int id;
    // The see_more lookup runs first, so if both children are absent, the error names see_more.
    missingId: {
      id = R.id.see_more;
      MaterialTextView seeMore = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (seeMore == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CellHeaderItemBinding(rootView, seeMore, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
