/*
 * Binds the social_input layout, a LinearLayout root, to 22 typed view references. inflate builds
 * the tree from R.layout.social_input and hands the root to bind, and bind is the only caller of
 * the private constructor, so each field of a returned object refers to a view that was found.
 * bind looks up the ids one after another and stops at the first that is absent, throwing with
 * that id's resource name. A layout edit that drops or renames any of these ids therefore fails
 * when bind runs, not later at a field access. The fields are final and public and are read
 * directly by whoever holds the binding.
 */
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
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.ImeEditText;
import com.meltavex.android.widget.MaxHeightScrollView;
import com.meltavex.android.widget.NumberTextView;
import com.meltavex.android.widget.SimpleTextView;
import com.meltavex.android.widget.SpoilerView;

public final class SocialInputBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the view passed to bind, cast to
   * LinearLayout.
   */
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
   * Takes the root and the 22 views by position, among them eight FrameLayout, four ImageView and
   * two SimpleTextView parameters. Two arguments of one type swapped at the call in bind would
   * still compile and bind those fields to the wrong views.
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The covariant return gives callers a LinearLayout without casting the View that the
    // interface promises.
    return rootView;
  }

  @NonNull
  public static SocialInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with a null parent, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SocialInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation gets parent only for layout params; the view is added below only when
    // attachToParent is true, and that branch needs a non-null parent or addView throws
    // NullPointerException.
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
    missingId: {
      // Lookups follow the alphabetical order of the field names, and the first absent id ends the
      // search, so a layout missing both reply_name and spoiler is reported as missing reply_name.
      id = R.id.comment_box;
      // Each cast throws ClassCastException if the view under the id exists but is of another
      // class; only an absent view leads to the named-id exception below.
      ImeEditText commentBox = (ImeEditText) ViewBindings.findChildViewById(rootView, id);
      if (commentBox == null) {
        break missingId;
      }

      id = R.id.dismiss;
      ImageView dismiss = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.message_send_btn;
      ImageButton messageSendBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (messageSendBtn == null) {
        break missingId;
      }

      // This id and sendStars are spelled in camelCase in R.id while the rest use underscores, so
      // the layout must keep that exact spelling for these lookups to resolve.
      id = R.id.pickEpsThumbnail;
      FrameLayout pickEpsThumbnail = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pickEpsThumbnail == null) {
        break missingId;
      }

      id = R.id.pick_gif;
      FrameLayout pickGif = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pickGif == null) {
        break missingId;
      }

      id = R.id.pick_photo;
      FrameLayout pickPhoto = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pickPhoto == null) {
        break missingId;
      }

      id = R.id.pick_stickers;
      FrameLayout pickStickers = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pickStickers == null) {
        break missingId;
      }

      // R.id.progress is the same id name that other bindings in this package look up; each
      // binding searches only beneath its own rootView, so the lookups do not interfere.
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remaining_text;
      NumberTextView remainingText = (NumberTextView) ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }

      id = R.id.reply_close;
      ImageView replyClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (replyClose == null) {
        break missingId;
      }

      id = R.id.reply_icon;
      ImageView replyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (replyIcon == null) {
        break missingId;
      }

      id = R.id.reply_layout;
      FrameLayout replyLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (replyLayout == null) {
        break missingId;
      }

      id = R.id.reply_name;
      SimpleTextView replyName = (SimpleTextView) ViewBindings.findChildViewById(rootView, id);
      if (replyName == null) {
        break missingId;
      }

      id = R.id.reply_object;
      SimpleTextView replyObject = (SimpleTextView) ViewBindings.findChildViewById(rootView, id);
      if (replyObject == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      MaxHeightScrollView scrollView = (MaxHeightScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The view under selected_image must be a ShapeableImageView, so a plain ImageView there
      // fails this cast, while selected_sticker below accepts any ImageView.
      id = R.id.selected_image;
      ShapeableImageView selectedImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      id = R.id.selected_photo_layout;
      FrameLayout selectedPhotoLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectedPhotoLayout == null) {
        break missingId;
      }

      id = R.id.selected_sticker;
      ImageView selectedSticker = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedSticker == null) {
        break missingId;
      }

      id = R.id.sendStars;
      FrameLayout sendStars = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (sendStars == null) {
        break missingId;
      }

      // Held in its own field, apart from rootView, even though both are LinearLayout; getRoot
      // returns rootView, not this one.
      id = R.id.simplebox_container;
      LinearLayout simpleboxContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (simpleboxContainer == null) {
        break missingId;
      }

      id = R.id.slide;
      FrameLayout slide = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (slide == null) {
        break missingId;
      }

      // spoiler is the last lookup, so reaching the return below means all 22 views were found.
      id = R.id.spoiler;
      SpoilerView spoiler = (SpoilerView) ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if bind was given a view that is not a
      // LinearLayout, and this happens only after all 22 lookups have succeeded.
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
