/*
 * Binds the section_streaming_service layout: a LinearLayout root with an AppCompatTextView and a
 * RecyclerView beneath it. inflate builds the tree, and bind resolves the two children by id,
 * streamingHeader then streamingList. bind returns a binding only when both exist and otherwise
 * throws with the missing id's name.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.meltavex.android.R;

public final class SectionStreamingServiceBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a LinearLayout, so callers avoid a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView streamingHeader;

  @NonNull
  public final RecyclerView streamingList;

  private SectionStreamingServiceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView streamingHeader, @NonNull RecyclerView streamingList) {
    this.rootView = rootView;
    this.streamingHeader = streamingHeader;
    this.streamingList = streamingList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionStreamingServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionStreamingServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent shape the root's layout params, while
    // inflate still returns the root that bind expects.
    View root = inflater.inflate(R.layout.section_streaming_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionStreamingServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // id always holds the last attempted lookup, so after a break it names exactly the view that
    // was null.
    missingId: {
      id = R.id.streamingHeader;
      AppCompatTextView streamingHeader = ViewBindings.findChildViewById(rootView, id);
      if (streamingHeader == null) {
        break missingId;
      }

      id = R.id.streamingList;
      RecyclerView streamingList = ViewBindings.findChildViewById(rootView, id);
      if (streamingList == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null; a root of another type throws
      // ClassCastException here.
      return new SectionStreamingServiceBinding((LinearLayout) rootView, streamingHeader,
          streamingList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
