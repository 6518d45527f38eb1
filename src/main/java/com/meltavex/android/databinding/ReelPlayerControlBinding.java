/*
 * Binds the reel_player_control layout, a ConstraintLayout root holding nested ConstraintLayouts,
 * image and text views, two ImageButtons, a placeholder View and a Barrier. inflate builds the
 * tree and hands its root to bind, which looks up seventeen children by id in a fixed order, stops
 * at the first absent one and throws a NullPointerException naming it. When every lookup succeeds,
 * the views go to the private constructor, and the root is exposed twice: through getRoot and
 * through rootPlayerControl.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.meltavex.android.R;
import com.meltavex.android.widget.read_more.ReadMoreTextViewXml;

public final class ReelPlayerControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionContainer;

  @NonNull
  public final ConstraintLayout als;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * A ConstraintLayout helper rather than a visible widget, yet still required: bind throws if the
   * layout loses it.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final AppCompatImageView comments;

  @NonNull
  public final AppCompatTextView commentsCount;

  /**
   * Typed as the project's ReadMoreTextViewXml; the layout must declare that class under this id
   * or the cast in bind fails.
   */
  @NonNull
  public final ReadMoreTextViewXml description;

  @NonNull
  public final ImageButton exoPause;

  @NonNull
  public final ImageButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as plain View, so bind takes whatever view carries this id without a cast.
   */
  @NonNull
  public final View exoProgressPlaceholder;

  @NonNull
  public final AppCompatImageView like;

  @NonNull
  public final AppCompatTextView likeCount;

  @NonNull
  public final AppCompatImageView menu;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final ConstraintLayout playerSeekbar;

  /**
   * The same object as getRoot's result; bind takes it by casting the root, not by searching for
   * an id.
   */
  @NonNull
  public final ConstraintLayout rootPlayerControl;

  @NonNull
  public final AppCompatImageView soundIcon;

  /**
   * Private, so instances come only from bind once every looked-up view has been found.
   */
  private ReelPlayerControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionContainer, @NonNull ConstraintLayout als,
      @NonNull ShapeableImageView avatar, @NonNull Barrier barrier1,
      @NonNull AppCompatImageView comments, @NonNull AppCompatTextView commentsCount,
      @NonNull ReadMoreTextViewXml description, @NonNull ImageButton exoPause,
      @NonNull ImageButton exoPlay, @NonNull TextView exoPosition,
      @NonNull View exoProgressPlaceholder, @NonNull AppCompatImageView like,
      @NonNull AppCompatTextView likeCount, @NonNull AppCompatImageView menu,
      @NonNull AppCompatTextView name, @NonNull ConstraintLayout playerSeekbar,
      @NonNull ConstraintLayout rootPlayerControl, @NonNull AppCompatImageView soundIcon) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.als = als;
    this.avatar = avatar;
    this.barrier1 = barrier1;
    this.comments = comments;
    this.commentsCount = commentsCount;
    this.description = description;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.like = like;
    this.likeCount = likeCount;
    this.menu = menu;
    this.name = name;
    this.playerSeekbar = playerSeekbar;
    this.rootPlayerControl = rootPlayerControl;
    this.soundIcon = soundIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReelPlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against a container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReelPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, and a null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.reel_player_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReelPlayerControlBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it names the view that was missing;
    // because lookups run in this order, only the first absent id is reported even if several are
    // missing.
    int id;
    missingId: {
      id = R.id.actionContainer;
      // findChildViewById searches the root's descendants, not the root itself.
      ConstraintLayout actionContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.als;
      ConstraintLayout als = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (als == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.comments;
      AppCompatImageView comments = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.commentsCount;
      AppCompatTextView commentsCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (commentsCount == null) {
        break missingId;
      }

      id = R.id.description;
      ReadMoreTextViewXml description = (ReadMoreTextViewXml) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageButton exoPause = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageButton exoPlay = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress_placeholder;
      // No cast, matching the plain View field.
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.like;
      AppCompatImageView like = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      id = R.id.likeCount;
      AppCompatTextView likeCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.menu;
      AppCompatImageView menu = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      ConstraintLayout playerSeekbar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      // A cast instead of a lookup, so a root of another type throws ClassCastException rather
      // than the missing-view exception, and id is left unchanged.
      ConstraintLayout rootPlayerControl = (ConstraintLayout) rootView;

      id = R.id.soundIcon;
      AppCompatImageView soundIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as rootPlayerControl.
      return new ReelPlayerControlBinding((ConstraintLayout) rootView, actionContainer, als, avatar,
          barrier1, comments, commentsCount, description, exoPause, exoPlay, exoPosition,
          exoProgressPlaceholder, like, likeCount, menu, name, playerSeekbar, rootPlayerControl,
          soundIcon);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
