/*
 * Binds the inflated group-character-details layout to eighteen typed, non-null child views held
 * on a CoordinatorLayout root. Both inflate overloads create the root and hand it to bind. bind
 * looks up each id in the order the fields are declared, casts the result, and builds the instance
 * only after all eighteen are found. On the first miss, bind throws a NullPointerException with
 * that view's resource name. A partly filled binding is never returned.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.meltavex.android.R;
import com.meltavex.android.widget.ErrorView;
import com.meltavex.android.widget.read_more.ReadMoreTextViewXml;

/**
 * bind is the only way to create an instance, since the constructor is private. Every view field
 * is final and set once.
 */
public final class GroupCharacterDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView animeHeader;

  @NonNull
  public final FrameLayout animeList;

  @NonNull
  public final ImageView backdrop;

  /**
   * Typed as plain View, so no cast is applied to it in bind and any view class under
   * backdrop_overlay is accepted.
   */
  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final TextView characterLoveCount;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final ErrorView errorView;

  /**
   * Uses the widget class from the app's read_more package, so the view under group_description
   * must be that class or the cast in bind fails.
   */
  @NonNull
  public final ReadMoreTextViewXml groupDescription;

  @NonNull
  public final AppCompatImageView heart;

  @NonNull
  public final MaterialCardView heartContainer;

  @NonNull
  public final NestedScrollView mainContent;

  @NonNull
  public final TextView mangaHeader;

  @NonNull
  public final FrameLayout mangaList;

  @NonNull
  public final RecyclerView memberList;

  @NonNull
  public final TextView membersHeader;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nameAlias;

  @NonNull
  public final ProgressBar progress;

  /**
   * Takes the views in the same order bind finds them, which matches the field order. Adding a
   * view means updating the field, this signature and the call in bind together.
   */
  private GroupCharacterDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView animeHeader, @NonNull FrameLayout animeList,
      @NonNull ImageView backdrop, @NonNull View backdropOverlay,
      @NonNull TextView characterLoveCount, @NonNull ImageView cover,
      @NonNull ErrorView errorView, @NonNull ReadMoreTextViewXml groupDescription,
      @NonNull AppCompatImageView heart, @NonNull MaterialCardView heartContainer,
      @NonNull NestedScrollView mainContent, @NonNull TextView mangaHeader,
      @NonNull FrameLayout mangaList, @NonNull RecyclerView memberList,
      @NonNull TextView membersHeader, @NonNull TextView name, @NonNull TextView nameAlias,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.animeHeader = animeHeader;
    this.animeList = animeList;
    this.backdrop = backdrop;
    this.backdropOverlay = backdropOverlay;
    this.characterLoveCount = characterLoveCount;
    this.cover = cover;
    this.errorView = errorView;
    this.groupDescription = groupDescription;
    this.heart = heart;
    this.heartContainer = heartContainer;
    this.mainContent = mainContent;
    this.mangaHeader = mangaHeader;
    this.mangaList = mangaList;
    this.memberList = memberList;
    this.membersHeader = membersHeader;
    this.name = name;
    this.nameAlias = nameAlias;
    this.progress = progress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupCharacterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attachment; the caller adds
    // getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupCharacterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching is done by hand below. A null
    // parent with attachToParent true fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.group_character_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupCharacterDetailsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step stores the id first and breaks on a null result, so after the block id holds the
    // first missing view's id. A view that exists but has the wrong class throws
    // ClassCastException at its cast instead.
    missingId: {
      id = R.id.anime_header;
      TextView animeHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (animeHeader == null) {
        break missingId;
      }

      id = R.id.anime_list;
      FrameLayout animeList = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (animeList == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.backdrop_overlay;
      // The only lookup without a cast, matching the plain View type of its field.
      View backdropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlay == null) {
        break missingId;
      }

      id = R.id.character_love_count;
      TextView characterLoveCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (characterLoveCount == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = (ErrorView) ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.group_description;
      ReadMoreTextViewXml groupDescription = (ReadMoreTextViewXml) ViewBindings.findChildViewById(rootView, id);
      if (groupDescription == null) {
        break missingId;
      }

      id = R.id.heart;
      AppCompatImageView heart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.heart_container;
      MaterialCardView heartContainer = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (heartContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      NestedScrollView mainContent = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.manga_header;
      TextView mangaHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mangaHeader == null) {
        break missingId;
      }

      id = R.id.manga_list;
      FrameLayout mangaList = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mangaList == null) {
        break missingId;
      }

      id = R.id.member_list;
      RecyclerView memberList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (memberList == null) {
        break missingId;
      }

      id = R.id.members_header;
      TextView membersHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (membersHeader == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_alias;
      TextView nameAlias = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameAlias == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed; the cast requires the root to be a
      // CoordinatorLayout.
      return new GroupCharacterDetailsBinding((CoordinatorLayout) rootView, animeHeader, animeList,
          backdrop, backdropOverlay, characterLoveCount, cover, errorView, groupDescription, heart,
          heartContainer, mainContent, mangaHeader, mangaList, memberList, membersHeader, name,
          nameAlias, progress);
    }
    // Converts the saved id to its full resource name. For example, if heart_container is absent,
    // the message names it in the form package:id/heart_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
