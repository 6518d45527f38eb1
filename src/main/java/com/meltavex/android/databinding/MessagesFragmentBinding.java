/*
 * Binds the messages_fragment layout, whose root is a CoordinatorLayout, to twenty public fields:
 * an AppBarLayout, image buttons, a PhotoView, a MaterialButton, an ErrorView, a MessageInputText,
 * image and text views, a progress bar and several frames. bind resolves nineteen of them by ID in
 * a fixed order and takes rootCoordinator from the root itself. The private constructor runs only
 * when every lookup has succeeded. inflate creates the tree from the layout and hands it to bind,
 * so both entry points apply the same checks.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;
import com.meltavex.android.widget.MessageInputText;

public final class MessagesFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as a plain View, as are bottomDivider and demoFullBackground, so the views with these
   * IDs may be of any View class and no cast can fail for them.
   */
  @NonNull
  public final View alphaImage;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton back;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView cantSendMessage;

  @NonNull
  public final View demoFullBackground;

  @NonNull
  public final PhotoView demoFullImage;

  @NonNull
  public final FrameLayout demoFullImageToolbar;

  @NonNull
  public final MaterialButton editImage;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final TextView imageAdd;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final ImageButton info;

  @NonNull
  public final MessageInputText input;

  @NonNull
  public final ImageButton menu;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout recyclerContainer;

  /**
   * Holds the same object as rootView; this field is public, while rootView is private and reached
   * through getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinator;

  @NonNull
  public final FrameLayout titleContainer;

  private MessagesFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull View alphaImage,
      @NonNull AppBarLayout appBar, @NonNull ImageButton back, @NonNull View bottomDivider,
      @NonNull TextView cantSendMessage, @NonNull View demoFullBackground,
      @NonNull PhotoView demoFullImage, @NonNull FrameLayout demoFullImageToolbar,
      @NonNull MaterialButton editImage, @NonNull ErrorView errorView, @NonNull TextView imageAdd,
      @NonNull ImageView imageBack, @NonNull ImageView imageBackground, @NonNull ImageButton info,
      @NonNull MessageInputText input, @NonNull ImageButton menu, @NonNull ProgressBar progress,
      @NonNull FrameLayout recyclerContainer, @NonNull CoordinatorLayout rootCoordinator,
      @NonNull FrameLayout titleContainer) {
    this.rootView = rootView;
    this.alphaImage = alphaImage;
    this.appBar = appBar;
    this.back = back;
    this.bottomDivider = bottomDivider;
    this.cantSendMessage = cantSendMessage;
    this.demoFullBackground = demoFullBackground;
    this.demoFullImage = demoFullImage;
    this.demoFullImageToolbar = demoFullImageToolbar;
    this.editImage = editImage;
    this.errorView = errorView;
    this.imageAdd = imageAdd;
    this.imageBack = imageBack;
    this.imageBackground = imageBackground;
    this.info = info;
    this.input = input;
    this.menu = menu;
    this.progress = progress;
    this.recyclerContainer = recyclerContainer;
    this.rootCoordinator = rootCoordinator;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public final CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and id is reassigned before each one, so a break leaves id at
      // the first missing view; a layout missing both error_view and titleContainer reports
      // error_view.
      id = R.id.alphaImage;
      View alphaImage = ViewBindings.findChildViewById(rootView, id);
      if (alphaImage == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back;
      ImageButton back = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.cant_send_message;
      TextView cantSendMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cantSendMessage == null) {
        break missingId;
      }

      id = R.id.demo_full_background;
      View demoFullBackground = ViewBindings.findChildViewById(rootView, id);
      if (demoFullBackground == null) {
        break missingId;
      }

      id = R.id.demo_full_image;
      // PhotoView comes from com.github.chrisbanes.photoview and MaterialButton from the Material
      // Components library. The views with these IDs in messages_fragment must be those classes or
      // subclasses, or the cast throws ClassCastException.
      PhotoView demoFullImage = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (demoFullImage == null) {
        break missingId;
      }

      id = R.id.demo_full_image_toolbar;
      FrameLayout demoFullImageToolbar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (demoFullImageToolbar == null) {
        break missingId;
      }

      id = R.id.edit_image;
      MaterialButton editImage = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (editImage == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.image_add;
      TextView imageAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (imageAdd == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.imageBackground;
      ImageView imageBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.info;
      ImageButton info = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.input;
      MessageInputText input = (MessageInputText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageButton menu = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerContainer;
      FrameLayout recyclerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainer == null) {
        break missingId;
      }

      // No lookup is done for rootCoordinator: the root itself is cast, so id is not changed. A
      // root that is not a CoordinatorLayout throws ClassCastException here, before titleContainer
      // is looked up.
      CoordinatorLayout rootCoordinator = (CoordinatorLayout) rootView;

      // titleContainer is looked up after the root cast, so a missing titleContainer is reported
      // only once the root is known to be a CoordinatorLayout.
      id = R.id.titleContainer;
      FrameLayout titleContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the same cast already succeeded for
      // rootCoordinator.
      return new MessagesFragmentBinding((CoordinatorLayout) rootView, alphaImage, appBar, back,
          bottomDivider, cantSendMessage, demoFullBackground, demoFullImage, demoFullImageToolbar,
          editImage, errorView, imageAdd, imageBack, imageBackground, info, input, menu, progress,
          recyclerContainer, rootCoordinator, titleContainer);
    }
    // Only reached by a break out of the labeled block. The thrown NullPointerException carries
    // the resource name of id, not its number, so the message identifies the view directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false, so the returned root is not attached
    // and has no layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true the root is added with addView,
    // which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.messages_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
