/*
 * Binds the message_input layout, a LinearLayout root, to sixteen public final fields: an edit
 * box, a send button, three picker frames, a progress bar, a NumberTextView, the reply_* views, a
 * scroll view and container layouts. bind resolves each field by ID in a fixed order and
 * constructs the binding only when all sixteen are found. inflate creates the tree from the layout
 * and delegates to bind. The fields are set once in the private constructor and cannot be
 * reassigned afterwards.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.meltavex.android.R;
import com.meltavex.android.widget.MaxHeightScrollView;
import com.meltavex.android.widget.NumberTextView;
import com.meltavex.android.widget.SimpleTextView;

public final class MessageInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText commentBox;

  @NonNull
  public final LinearLayout inputBoxContainer;

  @NonNull
  public final ImageButton messageSendBtn;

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
  public final LinearLayout simpleboxContainer;

  @NonNull
  public final FrameLayout slide;

  private MessageInputBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText commentBox, @NonNull LinearLayout inputBoxContainer,
      @NonNull ImageButton messageSendBtn, @NonNull FrameLayout pickGif,
      @NonNull FrameLayout pickPhoto, @NonNull FrameLayout pickStickers,
      @NonNull ProgressBar progress, @NonNull NumberTextView remainingText,
      @NonNull ImageView replyClose, @NonNull ImageView replyIcon,
      @NonNull FrameLayout replyLayout, @NonNull SimpleTextView replyName,
      @NonNull SimpleTextView replyObject, @NonNull MaxHeightScrollView scrollView,
      @NonNull LinearLayout simpleboxContainer, @NonNull FrameLayout slide) {
    this.rootView = rootView;
    this.commentBox = commentBox;
    this.inputBoxContainer = inputBoxContainer;
    this.messageSendBtn = messageSendBtn;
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
    this.simpleboxContainer = simpleboxContainer;
    this.slide = slide;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInputBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break, it names the view that was missing.
    // Views are checked in this order, so if several are absent only the first is reported; a
    // layout lacking both reply_close and slide reports reply_close.
    int id;
    missingId: {
      id = R.id.comment_box;
      // Each cast assumes the view under this ID has the declared class; a view of another class
      // throws ClassCastException instead of taking the missing-ID path.
      AppCompatEditText commentBox = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (commentBox == null) {
        break missingId;
      }

      id = R.id.input_box_container;
      LinearLayout inputBoxContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputBoxContainer == null) {
        break missingId;
      }

      id = R.id.message_send_btn;
      ImageButton messageSendBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (messageSendBtn == null) {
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

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remaining_text;
      // NumberTextView, SimpleTextView and MaxHeightScrollView come from
      // com.meltavex.android.widget, so the views with these IDs must be declared as those
      // classes, or subclasses of them, in message_input.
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

      // The root is cast to LinearLayout without a check; it is the same object bind received, so
      // getRoot returns the caller's view and not a copy.
      return new MessageInputBinding((LinearLayout) rootView, commentBox, inputBoxContainer,
          messageSendBtn, pickGif, pickPhoto, pickStickers, progress, remainingText, replyClose,
          replyIcon, replyLayout, replyName, replyObject, scrollView, simpleboxContainer, slide);
    }
    // Reached only by a break. A NullPointerException is thrown with the resource name; a layout
    // without message_send_btn fails here after comment_box and input_box_container were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no layout parameters from a
    // container until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true, so bind runs on the new
    // root itself. parent, when given, supplies layout parameters, and it must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.message_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
