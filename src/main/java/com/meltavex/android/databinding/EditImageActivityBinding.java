/*
 * Binds the edit_image_activity layout: a ConstraintLayout root holding undo and redo image views,
 * a PhotoEditorView, two RecyclerViews and a toolbar. bind looks up the six children in a fixed
 * order and throws on the first one missing, naming its id; otherwise every field is non-null. The
 * root is stored twice, privately for getRoot and publicly as rootView, and both hold the same
 * object.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

public final class EditImageActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ImageView imgRedo;

  @NonNull
  public final ImageView imgUndo;

  @NonNull
  public final PhotoEditorView photoEditorView;

  /**
   * Same view as rootView_, exposed as a typed public field so callers can reach the root without
   * calling getRoot.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvConstraintTools;

  @NonNull
  public final RecyclerView rvFilterView;

  @NonNull
  public final MaterialToolbar toolbar;

  private EditImageActivityBinding(@NonNull ConstraintLayout rootView_, @NonNull ImageView imgRedo,
      @NonNull ImageView imgUndo, @NonNull PhotoEditorView photoEditorView,
      @NonNull ConstraintLayout rootView, @NonNull RecyclerView rvConstraintTools,
      @NonNull RecyclerView rvFilterView, @NonNull MaterialToolbar toolbar) {
    this.rootView_ = rootView_;
    this.imgRedo = imgRedo;
    this.imgUndo = imgUndo;
    this.photoEditorView = photoEditorView;
    this.rootView = rootView;
    this.rvConstraintTools = rvConstraintTools;
    this.rvFilterView = rvFilterView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static EditImageActivityBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // A lookup that returns null breaks out of this labelled block, leaving id set to the lookup
    // that failed.
    missingId: {
      id = R.id.imgRedo;
      ImageView imgRedo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgRedo == null) {
        break missingId;
      }

      id = R.id.imgUndo;
      ImageView imgUndo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUndo == null) {
        break missingId;
      }

      id = R.id.photoEditorView;
      PhotoEditorView photoEditorView = (PhotoEditorView) ViewBindings.findChildViewById(rootView, id);
      if (photoEditorView == null) {
        break missingId;
      }

      // The root is used directly rather than looked up, so no null check is needed, but a root
      // that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout rootView_ = (ConstraintLayout) rootView;

      id = R.id.rvConstraintTools;
      RecyclerView rvConstraintTools = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvConstraintTools == null) {
        break missingId;
      }

      id = R.id.rvFilterView;
      RecyclerView rvFilterView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvFilterView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root reaches the constructor twice: cast again for rootView_ and as the local
      // rootView_ for the public rootView field.
      return new EditImageActivityBinding((ConstraintLayout) rootView, imgRedo, imgUndo,
          photoEditorView, rootView_, rvConstraintTools, rvFilterView, toolbar);
    }
    // Reached only through a break; if imgUndo were absent, id would be R.id.imgUndo and the
    // message would end with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EditImageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditImageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, comes back to be bound, while parent
    // still shapes its layout params.
    View root = inflater.inflate(R.layout.edit_image_activity, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since it is only dereferenced when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
