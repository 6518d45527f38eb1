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
import androidx.appcompat.R$bool;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

/**
 * Holds the thirteen child views of R.layout.comment_cell under a FrameLayout root. bind
 * guarantees each of them is non-null.
 */
public final class CommentCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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
   * reaction1 to reaction3 are three separate required views. bind fails if any one of them is
   * absent from the layout.
   */
  @NonNull
  public final ImageView reaction1;

  @NonNull
  public final ImageView reaction2;

  @NonNull
  public final ImageView reaction3;

  @NonNull
  public final TextView reactionCount;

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
    // Inflated with attach set to false so bind receives the layout root rather than parent, while
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.comment_cell, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Lookups run in field order. For example, if both reaction2 and spoiler_image are missing,
    // only reaction2 is reported because it is checked first.
    missingId: {
      id = R.ViewIds.avatar;
      ShapeableImageView avatar = R$bool.findChildViewById(id, rootView);
      if (avatar == null) {
        break missingId;
      }

      id = R.ViewIds.comment_like_count;
      TextView commentLikeCount = R$bool.findChildViewById(id, rootView);
      if (commentLikeCount == null) {
        break missingId;
      }

      // This resource id is named commentReplies, in camelCase unlike the snake_case ids around
      // it. Renaming the layout entry to match the others would make this lookup fail.
      id = R.ViewIds.commentReplies;
      ImageView commentReplies = R$bool.findChildViewById(id, rootView);
      if (commentReplies == null) {
        break missingId;
      }

      id = R.ViewIds.comment_reply_count;
      TextView commentReplyCount = R$bool.findChildViewById(id, rootView);
      if (commentReplyCount == null) {
        break missingId;
      }

      id = R.ViewIds.content;
      TextView content = R$bool.findChildViewById(id, rootView);
      if (content == null) {
        break missingId;
      }

      id = R.ViewIds.likes_container;
      FrameLayout likesContainer = R$bool.findChildViewById(id, rootView);
      if (likesContainer == null) {
        break missingId;
      }

      id = R.ViewIds.menu;
      ImageView menu = R$bool.findChildViewById(id, rootView);
      if (menu == null) {
        break missingId;
      }

      id = R.ViewIds.reaction1;
      ImageView reaction1 = R$bool.findChildViewById(id, rootView);
      if (reaction1 == null) {
        break missingId;
      }

      id = R.ViewIds.reaction2;
      ImageView reaction2 = R$bool.findChildViewById(id, rootView);
      if (reaction2 == null) {
        break missingId;
      }

      id = R.ViewIds.reaction3;
      ImageView reaction3 = R$bool.findChildViewById(id, rootView);
      if (reaction3 == null) {
        break missingId;
      }

      id = R.ViewIds.reaction_count;
      TextView reactionCount = R$bool.findChildViewById(id, rootView);
      if (reactionCount == null) {
        break missingId;
      }

      id = R.ViewIds.reply;
      ImageButton reply = R$bool.findChildViewById(id, rootView);
      if (reply == null) {
        break missingId;
      }

      id = R.ViewIds.spoiler_image;
      ImageView spoilerImage = R$bool.findChildViewById(id, rootView);
      if (spoilerImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new CommentCellBinding((FrameLayout) rootView, avatar, commentLikeCount, commentReplies,
          commentReplyCount, content, likesContainer, menu, reaction1, reaction2, reaction3,
          reactionCount, reply, spoilerImage);
    }
    // getResourceName yields a "package:type/entry" string, so the message names the missing view
    // rather than printing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
