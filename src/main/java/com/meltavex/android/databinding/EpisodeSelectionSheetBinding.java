/*
 * Inflates or wraps the episode selection sheet layout and exposes its coordinator root along with
 * two text views, a content frame and a toolbar. Both inflate overloads end in bind. bind looks up
 * each required child by id and builds the holder only when all four are found. Otherwise it
 * throws with the resource name of the first one missing.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.meltavex.android.R;

public final class EpisodeSelectionSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView imageSelection;

  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final TextView next;

  @NonNull
  public final MaterialToolbar toolbar;

  private EpisodeSelectionSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView imageSelection, @NonNull FrameLayout mainContent, @NonNull TextView next,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.imageSelection = imageSelection;
    this.mainContent = mainContent;
    this.next = next;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeSelectionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeSelectionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent only for layout params, so the
    // returned view is always the layout's own root; attaching happens in the next step.
    View root = inflater.inflate(R.layout.episode_selection_sheet, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeSelectionSheetBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.imageSelection;
      TextView imageSelection = ViewBindings.findChildViewById(rootView, id);
      if (imageSelection == null) {
        break missingId;
      }

      id = R.id.main_content;
      FrameLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type fails
      // here with ClassCastException.
      return new EpisodeSelectionSheetBinding((CoordinatorLayout) rootView, imageSelection,
          mainContent, next, toolbar);
    }
    // id still holds the last lookup that ran, e.g. R.id.next when imageSelection and main_content
    // were found but next was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
