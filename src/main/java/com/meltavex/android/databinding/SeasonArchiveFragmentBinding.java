/*
 * Binds the season_archive_fragment layout, a LinearLayout holding a progress bar and a ViewStub.
 * The inflate overloads create the tree and forward it to bind. bind finds both ids and then
 * builds the binding, or throws naming the id it could not find.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class SeasonArchiveFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  /**
   * References the stub itself, not the view it may later be inflated into, so the field stays
   * pointing at the stub after that happens.
   */
  @NonNull
  public final ViewStub stubRecycler;

  private SeasonArchiveFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progress, @NonNull ViewStub stubRecycler) {
    this.rootView = rootView;
    this.progress = progress;
    this.stubRecycler = stubRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonArchiveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonArchiveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout root. A true attachToParent then requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.season_archive_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonArchiveFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stub_recycler;
      // The stub must still be in the tree when bind runs; bind looks it up by id like any other
      // view.
      ViewStub stubRecycler = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (stubRecycler == null) {
        break missingId;
      }

      return new SeasonArchiveFragmentBinding((LinearLayout) rootView, progress, stubRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
