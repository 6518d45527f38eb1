/*
 * Binds the episode_fragment layout: a FrameLayout root holding an empty-state TextView, an
 * ErrorView, a ProgressBar and a RecyclerView. inflate builds the tree and hands its root to bind,
 * which looks up the four children by id in a fixed order and either returns a binding with every
 * field set or throws, naming the first id not found.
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

public final class EpisodeFragmentBinding implements ViewBinding {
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

  private EpisodeFragmentBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull ErrorView errorView, @NonNull ProgressBar progress, @NonNull RecyclerView recycler) {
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
  public static EpisodeFragmentBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // A null lookup breaks out of this labelled block, with id left at the failed lookup, so only
    // the first missing id is reported.
    missingId: {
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
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout fails with ClassCastException here, after all
      // four lookups have succeeded.
      return new EpisodeFragmentBinding((FrameLayout) rootView, emptyText, errorView, progress,
          recycler);
    }
    // If recycler were absent, id would be R.id.recycler and the message would end with that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static EpisodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to apply to, and the view is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned and bound; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.episode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
