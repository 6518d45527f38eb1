/*
 * Gives typed, non-null access to the views of the comment_metadata_above layout: a RelativeLayout
 * root holding an author-and-timestamp LinearLayout, a SingleLineTextView date, and comment and
 * full-name TextViews. Both inflate overloads inflate that layout and pass its root to bind, which
 * finds each child by ID under the root and calls the private constructor. A binding therefore
 * exists only when all four children are found; otherwise bind throws instead of returning.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class CommentMetadataAboveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout commentAuthorTimestampContainer;

  @NonNull
  public final SingleLineTextView commentDate;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final TextView fullName;

  private CommentMetadataAboveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout commentAuthorTimestampContainer,
      @NonNull SingleLineTextView commentDate, @NonNull TextView commentText,
      @NonNull TextView fullName) {
    this.rootView = rootView;
    this.commentAuthorTimestampContainer = commentAuthorTimestampContainer;
    this.commentDate = commentDate;
    this.commentText = commentText;
    this.fullName = fullName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentMetadataAboveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentMetadataAboveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent, while
    // parent still supplies layout params; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.comment_metadata_above, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentMetadataAboveBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up; if comment_date is absent, for example, the break leaves id
    // at R.id.comment_date and the exception below names that resource.
    int id;
    missingId: {
      id = R.id.comment_author_timestamp_container;
      LinearLayout commentAuthorTimestampContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (commentAuthorTimestampContainer == null) {
        break missingId;
      }
      id = R.id.comment_date;
      SingleLineTextView commentDate = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (commentDate == null) {
        break missingId;
      }
      id = R.id.comment_text;
      TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }
      id = R.id.full_name;
      TextView fullName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }
      // Reached only when all four lookups succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new CommentMetadataAboveBinding((RelativeLayout) rootView,
          commentAuthorTimestampContainer, commentDate, commentText, fullName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
