package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R$bool;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.ImeEditText;
import com.meltavex.android.widget.MaxHeightScrollView;
import com.meltavex.android.widget.NumberTextView;
import com.meltavex.android.widget.SimpleTextView;
import com.meltavex.android.widget.SpoilerView;

/**
 * Binding for social_input: a LinearLayout root with twenty-two required child views. None are
 * optional, so dropping any of them from the layout makes bind throw rather than leaving a null
 * field.
 */
public final class SocialInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImeEditText commentBox;

  @NonNull
  public final ImageView dismiss;

  @NonNull
  public final ImageButton messageSendBtn;

  @NonNull
  public final FrameLayout pickEpsThumbnail;

  @NonNull
  public final FrameLayout pickGif;

  @NonNull
  public final FrameLayout pickPhoto;

  @NonNull
  public final FrameLayout pickStickers;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final NumberTextView remainingText;

  @NonNull
  public final ImageView replyClose;

  @NonNull
  public final ImageView replyIcon;

  @NonNull
  public final FrameLayout replyLayout;

  @NonNull
  public final SimpleTextView replyName;

  @NonNull
  public final SimpleTextView replyObject;

  @NonNull
  public final MaxHeightScrollView scrollView;

  @NonNull
  public final ShapeableImageView selectedImage;

  @NonNull
  public final FrameLayout selectedPhotoLayout;

  @NonNull
  public final ImageView selectedSticker;

  @NonNull
  public final FrameLayout sendStars;

  @NonNull
  public final LinearLayout simpleboxContainer;

  @NonNull
  public final FrameLayout slide;

  @NonNull
  public final SpoilerView spoiler;

  /**
   * Takes views already looked up; only bind calls this, so every argument is non-null when it
   * runs.
   */
  private SocialInputBinding(@NonNull LinearLayout rootView, @NonNull ImeEditText commentBox,
      @NonNull ImageView dismiss, @NonNull ImageButton messageSendBtn,
      @NonNull FrameLayout pickEpsThumbnail, @NonNull FrameLayout pickGif,
      @NonNull FrameLayout pickPhoto, @NonNull FrameLayout pickStickers,
      @NonNull ProgressBar progress, @NonNull NumberTextView remainingText,
      @NonNull ImageView replyClose, @NonNull ImageView replyIcon,
      @NonNull FrameLayout replyLayout, @NonNull SimpleTextView replyName,
      @NonNull SimpleTextView replyObject, @NonNull MaxHeightScrollView scrollView,
      @NonNull ShapeableImageView selectedImage, @NonNull FrameLayout selectedPhotoLayout,
      @NonNull ImageView selectedSticker, @NonNull FrameLayout sendStars,
      @NonNull LinearLayout simpleboxContainer, @NonNull FrameLayout slide,
      @NonNull SpoilerView spoiler) {
    this.rootView = rootView;
    this.commentBox = commentBox;
    this.dismiss = dismiss;
    this.messageSendBtn = messageSendBtn;
    this.pickEpsThumbnail = pickEpsThumbnail;
    this.pickGif = pickGif;
    this.pickPhoto = pickPhoto;
    this.pickStickers = pickStickers;
    this.progress = progress;
    this.remainingText = remainingText;
    this.replyClose = replyClose;
    this.replyIcon = replyIcon;
    this.replyLayout = replyLayout;
    this.replyName = replyName;
    this.replyObject = replyObject;
    this.scrollView = scrollView;
    this.selectedImage = selectedImage;
    this.selectedPhotoLayout = selectedPhotoLayout;
    this.selectedSticker = selectedSticker;
    this.sendStars = sendStars;
    this.simpleboxContainer = simpleboxContainer;
    this.slide = slide;
    this.spoiler = spoiler;
  }

  /**
   * Returns the same view that was passed to bind, so the binding and the hierarchy share one
   * root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached hierarchy; the caller adds getRoot() to a parent itself.
   */
  @NonNull
  public static SocialInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below keeps the returned root equal to the inflated view
    // even when it is added to parent. attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.social_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SocialInputBinding bind(@NonNull View rootView) {
    // On an early exit, id holds the view that was not found.
    int id;
    // id is reassigned before each lookup. When several views are missing, only the first in this
    // order is reported, so reordering these steps changes which name appears in the error.
    missingId: {
      id = R.ViewIds.comment_box;
      ImeEditText commentBox = (ImeEditText) R$bool.findChildViewById(id, rootView);
      if (commentBox == null) {
        break missingId;
      }

      id = R.ViewIds.dismiss;
      ImageView dismiss = (ImageView) R$bool.findChildViewById(id, rootView);
      if (dismiss == null) {
        break missingId;
      }

      id = R.ViewIds.message_send_btn;
      ImageButton messageSendBtn = (ImageButton) R$bool.findChildViewById(id, rootView);
      if (messageSendBtn == null) {
        break missingId;
      }

      id = R.ViewIds.pickEpsThumbnail;
      FrameLayout pickEpsThumbnail = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (pickEpsThumbnail == null) {
        break missingId;
      }

      id = R.ViewIds.pick_gif;
      FrameLayout pickGif = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (pickGif == null) {
        break missingId;
      }

      id = R.ViewIds.pick_photo;
      FrameLayout pickPhoto = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (pickPhoto == null) {
        break missingId;
      }

      id = R.ViewIds.pick_stickers;
      FrameLayout pickStickers = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (pickStickers == null) {
        break missingId;
      }

      id = R.ViewIds.progress;
      ProgressBar progress = (ProgressBar) R$bool.findChildViewById(id, rootView);
      if (progress == null) {
        break missingId;
      }

      id = R.ViewIds.remaining_text;
      NumberTextView remainingText = (NumberTextView) R$bool.findChildViewById(id, rootView);
      if (remainingText == null) {
        break missingId;
      }

      id = R.ViewIds.reply_close;
      ImageView replyClose = (ImageView) R$bool.findChildViewById(id, rootView);
      if (replyClose == null) {
        break missingId;
      }

      id = R.ViewIds.reply_icon;
      ImageView replyIcon = (ImageView) R$bool.findChildViewById(id, rootView);
      if (replyIcon == null) {
        break missingId;
      }

      id = R.ViewIds.reply_layout;
      FrameLayout replyLayout = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.ViewIds.reply_name;
      SimpleTextView replyName = (SimpleTextView) R$bool.findChildViewById(id, rootView);
      if (replyName == null) {
        break missingId;
      }

      id = R.ViewIds.reply_object;
      SimpleTextView replyObject = (SimpleTextView) R$bool.findChildViewById(id, rootView);
      if (replyObject == null) {
        break missingId;
      }

      id = R.ViewIds.scroll_view;
      // The cast applies to whatever view carries this id; a view of another class under it throws
      // ClassCastException instead of being reported as missing.
      MaxHeightScrollView scrollView = (MaxHeightScrollView) R$bool.findChildViewById(id, rootView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.ViewIds.selected_image;
      ShapeableImageView selectedImage = (ShapeableImageView) R$bool.findChildViewById(id, rootView);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.ViewIds.selected_photo_layout;
      FrameLayout selectedPhotoLayout = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (selectedPhotoLayout == null) {
        break missingId;
      }

      id = R.ViewIds.selected_sticker;
      ImageView selectedSticker = (ImageView) R$bool.findChildViewById(id, rootView);
      if (selectedSticker == null) {
        break missingId;
      }

      id = R.ViewIds.sendStars;
      FrameLayout sendStars = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (sendStars == null) {
        break missingId;
      }

      id = R.ViewIds.simplebox_container;
      LinearLayout simpleboxContainer = (LinearLayout) R$bool.findChildViewById(id, rootView);
      if (simpleboxContainer == null) {
        break missingId;
      }

      id = R.ViewIds.slide;
      FrameLayout slide = (FrameLayout) R$bool.findChildViewById(id, rootView);
      if (slide == null) {
        break missingId;
      }

      id = R.ViewIds.spoiler;
      SpoilerView spoiler = (SpoilerView) R$bool.findChildViewById(id, rootView);
      if (spoiler == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the root cast to LinearLayout throws
      // ClassCastException for any other root type.
      return new SocialInputBinding((LinearLayout) rootView, commentBox, dismiss, messageSendBtn,
          pickEpsThumbnail, pickGif, pickPhoto, pickStickers, progress, remainingText, replyClose,
          replyIcon, replyLayout, replyName, replyObject, scrollView, selectedImage,
          selectedPhotoLayout, selectedSticker, sendStars, simpleboxContainer, slide, spoiler);
    }
    // getResourceName gives the full name rather than the number, so a missing spoiler reads as
    // "Missing required view with ID: com.meltavex.android:id/spoiler".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
