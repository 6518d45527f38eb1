/*
 * Holds typed references to the views of the review_item_paging layout so callers can reach them
 * without looking up ids themselves. Both inflate overloads build the view tree and pass its root
 * to bind. bind finds each required view by id in a fixed order. It either returns a fully
 * populated instance or throws, naming the first id it could not find. The metadata child is
 * wrapped in its own CommentMetadataAboveBinding, so its inner views are reached through that
 * object.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;

public final class ReviewItemPagingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to LinearLayout so
   * callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView animeName;

  @NonNull
  public final ImageView approved;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final View commentDivider;

  @NonNull
  public final TextView expandButton;

  @NonNull
  public final Space leftMargin;

  @NonNull
  public final ImageButton like;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView menu;

  /**
   * Holds the nested binding built from the metadata view, not the view itself.
   */
  @NonNull
  public final CommentMetadataAboveBinding metadata;

  @NonNull
  public final ImageView spoilerImage;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null once an
   * instance exists.
   */
  private ReviewItemPagingBinding(@NonNull LinearLayout rootView, @NonNull TextView animeName,
      @NonNull ImageView approved, @NonNull ShapeableImageView avatar,
      @NonNull View commentDivider, @NonNull TextView expandButton, @NonNull Space leftMargin,
      @NonNull ImageButton like, @NonNull TextView likeCount, @NonNull ImageView menu,
      @NonNull CommentMetadataAboveBinding metadata, @NonNull ImageView spoilerImage) {
    this.rootView = rootView;
    this.animeName = animeName;
    this.approved = approved;
    this.avatar = avatar;
    this.commentDivider = commentDivider;
    this.expandButton = expandButton;
    this.leftMargin = leftMargin;
    this.like = like;
    this.likeCount = likeCount;
    this.menu = menu;
    this.metadata = metadata;
    this.spoilerImage = spoilerImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewItemPagingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is left unattached and any layout params declared on it in the
    // layout file are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewItemPagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout's own root and uses parent only to
    // build its layout params. Attaching it by hand afterwards keeps bind working on that root
    // rather than on parent. When attachToParent is true, parent must be non-null, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.review_item_paging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewItemPagingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before it searches, so a break leaves id naming the missing view. For
    // example, if anime_name is found but approved is not, the block exits with id equal to
    // R.id.approved and later views are never looked up.
    missingId: {
      id = R.id.anime_name;
      TextView animeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animeName == null) {
        break missingId;
      }

      id = R.id.approved;
      ImageView approved = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (approved == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.comment_divider;
      View commentDivider = ViewBindings.findChildViewById(rootView, id);
      if (commentDivider == null) {
        break missingId;
      }

      id = R.id.expand_button;
      TextView expandButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.left_margin;
      Space leftMargin = (Space) ViewBindings.findChildViewById(rootView, id);
      if (leftMargin == null) {
        break missingId;
      }

      id = R.id.like;
      ImageButton like = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.metadata;
      View metadata = ViewBindings.findChildViewById(rootView, id);
      if (metadata == null) {
        break missingId;
      }
      // The nested binding is created before spoiler_image is looked up, so it runs even when that
      // later lookup fails.
      CommentMetadataAboveBinding binding_metadata = CommentMetadataAboveBinding.bind(metadata);

      id = R.id.spoiler_image;
      ImageView spoilerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (spoilerImage == null) {
        break missingId;
      }

      // Casting rootView requires the layout's root to be a LinearLayout. Reaching this line means
      // every lookup above returned a view.
      return new ReviewItemPagingBinding((LinearLayout) rootView, animeName, approved, avatar,
          commentDivider, expandButton, leftMargin, like, likeCount, menu, binding_metadata,
          spoilerImage);
    }
    // getResourceName turns the integer id into a readable name of the form package:id/anime_name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
