/*
 * Binds the people_list_fragment layout: a FrameLayout root with an ErrorView, a ProgressBar and a
 * RecyclerView. inflate builds the tree and passes it to bind. bind resolves the three views by id
 * and creates the binding through the private constructor, so every field of a returned binding is
 * non-null. If a view is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class PeopleListFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private PeopleListFragmentBinding(@NonNull FrameLayout rootView, @NonNull ErrorView errorView,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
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
  public static PeopleListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root detached and with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; adding happens below when attachToParent is true,
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.people_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order error_view, progress, recycler decides which id is reported. For example, a layout
   * with none of the three reports error_view.
   */
  @NonNull
  public static PeopleListFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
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
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException after the three
      // lookups pass.
      return new PeopleListFragmentBinding((FrameLayout) rootView, errorView, progress, recycler);
    }
    // getResourceName turns the failing id into a full name of the form package:id/recycler for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
