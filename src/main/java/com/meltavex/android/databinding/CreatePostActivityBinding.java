/*
 * Gives typed access to the views of the create_post_activity layout so callers need no id lookups
 * of their own. Either inflate overload builds the view tree and hands it to bind. bind looks up
 * each required id under the root in a fixed order and casts each hit to its widget type. It
 * passes the two included layouts to their own binding classes. When every lookup succeeds, the
 * private constructor stores the results in final fields. The first id that finds nothing ends
 * binding with a NullPointerException naming that id.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.meltavex.android.R;
import com.meltavex.android.ui.post.create.AnimeMangaPreview;
import com.meltavex.android.widget.ImeEditText;
import com.meltavex.android.widget.RecyclerListView;

/**
 * Every field is final and set once in the constructor, so a binding always reflects the one tree
 * it was built from. A newly inflated tree needs a new binding.
 */
public final class CreatePostActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the tree's root to CoordinatorLayout, so
   * a tree with any other root type fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton animeMention;

  @NonNull
  public final AnimeMangaPreview animePreview;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton characterMention;

  @NonNull
  public final MaterialButton comments;

  /**
   * Holds the binding of an included layout rather than a View, so the views inside that layout
   * are reached through this object's own fields.
   */
  @NonNull
  public final ComposerFooterActionBarBinding composerFooterActionBar;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CircularProgressIndicator downloadProgress;

  @NonNull
  public final HorizontalScrollView footer;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final LinearLayout footerTooltip;

  @NonNull
  public final MaterialButton hashtagMention;

  @NonNull
  public final MaterialButton mangaMention;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final MaterialButton pickGif;

  @NonNull
  public final MaterialButton pickPhoto;

  @NonNull
  public final MaterialButton pickYoutube;

  /**
   * Like composerFooterActionBar, this holds a child binding built from the included view, not the
   * view itself.
   */
  @NonNull
  public final PollComposeCardBinding pollComposeCard;

  @NonNull
  public final MaterialButton pool;

  @NonNull
  public final MaterialButton post;

  @NonNull
  public final ImeEditText postText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progressContent;

  @NonNull
  public final RecyclerListView recycler;

  @NonNull
  public final MaterialButton spoiler;

  @NonNull
  public final FrameLayout suggestContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ShapeableImageView userImage;

  @NonNull
  public final MaterialButton userMention;

  /**
   * Private, so bind is the only way to get an instance. Every argument arrives already found,
   * null-checked and cast, and is stored without further checks.
   */
  private CreatePostActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton animeMention, @NonNull AnimeMangaPreview animePreview,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton characterMention,
      @NonNull MaterialButton comments, @NonNull ComposerFooterActionBarBinding composerFooterActionBar,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull CircularProgressIndicator downloadProgress, @NonNull HorizontalScrollView footer,
      @NonNull View footerDivider, @NonNull LinearLayout footerTooltip,
      @NonNull MaterialButton hashtagMention, @NonNull MaterialButton mangaMention,
      @NonNull NestedScrollView nestedScrollView, @NonNull MaterialButton pickGif,
      @NonNull MaterialButton pickPhoto, @NonNull MaterialButton pickYoutube,
      @NonNull PollComposeCardBinding pollComposeCard, @NonNull MaterialButton pool,
      @NonNull MaterialButton post, @NonNull ImeEditText postText, @NonNull ProgressBar progress,
      @NonNull TextView progressContent, @NonNull RecyclerListView recycler,
      @NonNull MaterialButton spoiler, @NonNull FrameLayout suggestContainer,
      @NonNull MaterialToolbar toolbar, @NonNull ShapeableImageView userImage,
      @NonNull MaterialButton userMention) {
    this.rootView = rootView;
    this.animeMention = animeMention;
    this.animePreview = animePreview;
    this.appBar = appBar;
    this.characterMention = characterMention;
    this.comments = comments;
    this.composerFooterActionBar = composerFooterActionBar;
    this.constraintLayout = constraintLayout;
    this.downloadProgress = downloadProgress;
    this.footer = footer;
    this.footerDivider = footerDivider;
    this.footerTooltip = footerTooltip;
    this.hashtagMention = hashtagMention;
    this.mangaMention = mangaMention;
    this.nestedScrollView = nestedScrollView;
    this.pickGif = pickGif;
    this.pickPhoto = pickPhoto;
    this.pickYoutube = pickYoutube;
    this.pollComposeCard = pollComposeCard;
    this.pool = pool;
    this.post = post;
    this.postText = postText;
    this.progress = progress;
    this.progressContent = progressContent;
    this.recycler = recycler;
    this.spoiler = spoiler;
    this.suggestContainer = suggestContainer;
    this.toolbar = toolbar;
    this.userImage = userImage;
    this.userMention = userMention;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the root's concrete
   * type without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout params come from the layout file alone and the tree is
   * attached nowhere.
   */
  @NonNull
  public static CreatePostActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreatePostActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout's own root rather
    // than the parent. A non-null parent still supplies the matching layout params, which addView
    // below keeps.
    View root = inflater.inflate(R.layout.create_post_activity, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws only once the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * Only looks up and casts; it never inflates. It can therefore bind a tree of this layout that
   * was inflated elsewhere.
   */
  @NonNull
  public static CreatePostActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that it still names the view that was not found after
      // a break. Because the checks run in this order, a tree missing both post and post_text is
      // reported as missing post.
      id = R.id.anime_mention;
      // A view found under this id but of another class makes the cast throw ClassCastException
      // instead of the missing-view error.
      MaterialButton animeMention = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (animeMention == null) {
        break missingId;
      }

      id = R.id.animePreview;
      AnimeMangaPreview animePreview = (AnimeMangaPreview) ViewBindings.findChildViewById(rootView, id);
      if (animePreview == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.character_mention;
      MaterialButton characterMention = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (characterMention == null) {
        break missingId;
      }

      id = R.id.comments;
      MaterialButton comments = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.composer_footer_action_bar;
      // Included layouts are looked up as plain Views. They reach their binding's bind only after
      // the null check below, so that call never gets null.
      View composerFooterActionBar = ViewBindings.findChildViewById(rootView, id);
      if (composerFooterActionBar == null) {
        break missingId;
      }
      // The child binding is built before the later lookups run. If a later id is missing, the
      // exception discards it together with everything else.
      ComposerFooterActionBarBinding binding_composerFooterActionBar = ComposerFooterActionBarBinding.bind(composerFooterActionBar);

      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.download_progress;
      CircularProgressIndicator downloadProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.footer;
      HorizontalScrollView footer = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      // Stored as a plain View, so no cast is needed and any view class with this id is accepted.
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.footer_tooltip;
      LinearLayout footerTooltip = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerTooltip == null) {
        break missingId;
      }

      id = R.id.hashtag_mention;
      MaterialButton hashtagMention = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (hashtagMention == null) {
        break missingId;
      }

      id = R.id.manga_mention;
      MaterialButton mangaMention = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (mangaMention == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.pick_gif;
      MaterialButton pickGif = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pickGif == null) {
        break missingId;
      }

      id = R.id.pick_photo;
      MaterialButton pickPhoto = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pickPhoto == null) {
        break missingId;
      }

      id = R.id.pickYoutube;
      MaterialButton pickYoutube = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pickYoutube == null) {
        break missingId;
      }

      id = R.id.poll_compose_card;
      View pollComposeCard = ViewBindings.findChildViewById(rootView, id);
      if (pollComposeCard == null) {
        break missingId;
      }
      // Same pattern as the footer action bar: find the include's root, check it, then wrap it in
      // its own binding.
      PollComposeCardBinding binding_pollComposeCard = PollComposeCardBinding.bind(pollComposeCard);

      id = R.id.pool;
      MaterialButton pool = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (pool == null) {
        break missingId;
      }

      id = R.id.post;
      MaterialButton post = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (post == null) {
        break missingId;
      }

      id = R.id.post_text;
      ImeEditText postText = (ImeEditText) ViewBindings.findChildViewById(rootView, id);
      if (postText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_content;
      TextView progressContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressContent == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerListView recycler = (RecyclerListView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.spoiler;
      MaterialButton spoiler = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (spoiler == null) {
        break missingId;
      }

      id = R.id.suggest_container;
      FrameLayout suggestContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (suggestContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_image;
      ShapeableImageView userImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_mention;
      MaterialButton userMention = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (userMention == null) {
        break missingId;
      }

      // Reached only after all thirty lookups have succeeded, so every argument is non-null. The
      // root cast is the one check left that can still fail.
      return new CreatePostActivityBinding((CoordinatorLayout) rootView, animeMention,
          animePreview, appBar, characterMention, comments, binding_composerFooterActionBar,
          constraintLayout, downloadProgress, footer, footerDivider, footerTooltip, hashtagMention,
          mangaMention, nestedScrollView, pickGif, pickPhoto, pickYoutube, binding_pollComposeCard,
          pool, post, postText, progress, progressContent, recycler, spoiler, suggestContainer,
          toolbar, userImage, userMention);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing post_text
    // reports "com.meltavex.android:id/post_text". An id with no resource name would throw
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name, joined with concat.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
