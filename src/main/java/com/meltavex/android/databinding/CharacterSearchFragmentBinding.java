/*
 * Binds the character_search_fragment layout, a FrameLayout holding an ErrorView, a ProgressBar, a
 * RecyclerView and a SwipeRefreshLayout. inflate produces the tree and delegates to bind, which
 * looks up all four ids under the root in order. bind either returns a complete binding or throws,
 * naming the first id it could not find.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;

public final class CharacterSearchFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Like the other view fields, this one is non-null and final, assigned only by the constructor
   * that bind calls after a full set of successful lookups.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private CharacterSearchFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.progress = progress;
    this.recycler = recycler;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CharacterSearchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CharacterSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the returned view is this layout's root; attaching to parent,
    // when requested, happens on the next lines, and parent must then be non-null.
    View root = inflater.inflate(R.layout.character_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CharacterSearchFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing id; leaving
    // the block normally happens only through the return.
    missingId: {
      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // This cast requires the root to be a FrameLayout, so binding any other root type throws
      // ClassCastException.
      return new CharacterSearchFragmentBinding((FrameLayout) rootView, errorView, progress,
          recycler, swipeRefresh);
    }
    // For example, if recycler is absent, id equals R.id.recycler, and its resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
