/*
 * Binds the stats row that shows comment and like counts. bind requires a LinearLayout root, finds
 * the two count text views by id, and throws an exception naming the first one that is absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;

public final class PostStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentCount;

  @NonNull
  public final TextView likeCount;

  /**
   * The root LinearLayout itself, the same object getRoot returns. It is filled by a cast, not by
   * an id lookup.
   */
  @NonNull
  public final LinearLayout postStats;

  private PostStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView commentCount,
      @NonNull TextView likeCount, @NonNull LinearLayout postStats) {
    this.rootView = rootView;
    this.commentCount = commentCount;
    this.likeCount = likeCount;
    this.postStats = postStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PostStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PostStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view only when attachToParent is true. In that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.post_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PostStatsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. For example, if comment_count is present but like_count is
    // absent, the block breaks with id set to like_count, and that name ends up in the message.
    missingId: {
      id = R.id.comment_count;
      TextView commentCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentCount == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      // A root of another type fails at this cast with a ClassCastException before the binding is
      // built.
      LinearLayout postStats = (LinearLayout) rootView;

      return new PostStatsBinding((LinearLayout) rootView, commentCount, likeCount, postStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
