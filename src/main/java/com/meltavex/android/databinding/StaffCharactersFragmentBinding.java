/*
 * Binds the staff_characters_fragment layout, a FrameLayout holding a TextView, an error view, a
 * progress bar and a RecyclerView, to typed final fields. inflate builds the tree and passes it to
 * bind, which finds the four views by id in order and only then builds the object, so none of the
 * fields is null. An absent id ends bind with an exception instead.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class StaffCharactersFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private StaffCharactersFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StaffCharactersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StaffCharactersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.staff_characters_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StaffCharactersFragmentBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that was not found.
    int id;
    missingId: {
      // Lookups are checked in this order; a layout missing both error_view and recycler is
      // reported as missing error_view, since the first break ends the search.
      id = R.id.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      // This is the androidx RecyclerView, unlike the RecyclerListView bound elsewhere in this
      // package; the cast fails with ClassCastException if the view under this id has another
      // class.
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new StaffCharactersFragmentBinding((FrameLayout) rootView, emptyText, errorView,
          progress, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
