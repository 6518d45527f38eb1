/*
 * Binds the comment_cell layout, a FrameLayout root holding thirteen child views, and exposes them
 * as typed, final, non-null fields. inflate creates the tree from the resource and passes it to
 * bind, and bind can also be used alone on an existing tree. bind resolves each id in a fixed
 * order and calls the private constructor only when all of them are found. Otherwise it throws,
 * naming the first id that is absent.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class CommentCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up as a ShapeableImageView, so the view under this id in the layout must be of that
   * class or a subclass.
   */
  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView commentLikeCount;

  @NonNull
  public final ImageView commentReplies;

  @NonNull
  public final TextView commentReplyCount;

  @NonNull
  public final TextView content;

  @NonNull
  public final FrameLayout likesContainer;

  @NonNull
  public final ImageView menu;

  /**
   * reaction1, reaction2 and reaction3 are three separate ImageViews, each bound from its own id
   * rather than from a list.
   */
  @NonNull
  public final ImageView reaction1;

  @NonNull
  public final ImageView reaction2;

  @NonNull
  public final ImageView reaction3;

  @NonNull
  public final TextView reactionCount;

  /**
   * Typed as ImageButton, unlike the other clickable-looking views here, which are plain
   * ImageViews.
   */
  @NonNull
  public final ImageButton reply;

  @NonNull
  public final ImageView spoilerImage;

  private CommentCellBinding(@NonNull FrameLayout rootView, @NonNull ShapeableImageView avatar,
      @NonNull TextView commentLikeCount, @NonNull ImageView commentReplies,
      @NonNull TextView commentReplyCount, @NonNull TextView content,
      @NonNull FrameLayout likesContainer, @NonNull ImageView menu, @NonNull ImageView reaction1,
      @NonNull ImageView reaction2, @NonNull ImageView reaction3, @NonNull TextView reactionCount,
      @NonNull ImageButton reply, @NonNull ImageView spoilerImage) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.commentLikeCount = commentLikeCount;
    this.commentReplies = commentReplies;
    this.commentReplyCount = commentReplyCount;
    this.content = content;
    this.likesContainer = likesContainer;
    this.menu = menu;
    this.reaction1 = reaction1;
    this.reaction2 = reaction2;
    this.reaction3 = reaction3;
    this.reactionCount = reactionCount;
    this.reply = reply;
    this.spoilerImage = spoilerImage;
  }

  @Override
  @NonNull
  public final FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind receives this layout's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.comment_cell, parent, false);
    // parent is used here, so passing true with a null parent is not allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // A failed lookup breaks out of this block with id left at the value that failed; the code
    // after the block turns that value into the error.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.comment_like_count;
      TextView commentLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (commentLikeCount == null) {
        break missingId;
      }

      id = R.id.commentReplies;
      ImageView commentReplies = ViewBindings.findChildViewById(rootView, id);
      if (commentReplies == null) {
        break missingId;
      }

      id = R.id.comment_reply_count;
      TextView commentReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (commentReplyCount == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.likes_container;
      FrameLayout likesContainer = ViewBindings.findChildViewById(rootView, id);
      if (likesContainer == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      // For example, if reaction2 is missing but every view before it exists, the break below
      // leaves id at R.id.reaction2, and the later lookups are skipped.
      id = R.id.reaction1;
      ImageView reaction1 = ViewBindings.findChildViewById(rootView, id);
      if (reaction1 == null) {
        break missingId;
      }

      id = R.id.reaction2;
      ImageView reaction2 = ViewBindings.findChildViewById(rootView, id);
      if (reaction2 == null) {
        break missingId;
      }

      id = R.id.reaction3;
      ImageView reaction3 = ViewBindings.findChildViewById(rootView, id);
      if (reaction3 == null) {
        break missingId;
      }

      id = R.id.reaction_count;
      TextView reactionCount = ViewBindings.findChildViewById(rootView, id);
      if (reactionCount == null) {
        break missingId;
      }

      id = R.id.reply;
      ImageButton reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.spoiler_image;
      ImageView spoilerImage = ViewBindings.findChildViewById(rootView, id);
      if (spoilerImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though every
      // child lookup succeeded.
      return new CommentCellBinding((FrameLayout) rootView, avatar, commentLikeCount, commentReplies,
          commentReplyCount, content, likesContainer, menu, reaction1, reaction2, reaction3,
          reactionCount, reply, spoilerImage);
    }
    // The numeric id is turned into its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
