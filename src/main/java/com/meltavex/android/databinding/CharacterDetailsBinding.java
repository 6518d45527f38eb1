/*
 * Wraps the character_details layout so callers get typed references to its twenty-nine child
 * views and its CoordinatorLayout root instead of looking each one up by id. An instance is
 * created in one of two ways: inflate builds the view tree from the layout resource and passes it
 * to bind, or bind is called directly on a tree that already exists. bind resolves every id in a
 * fixed order and calls the private constructor only after all of them are found. If any id is
 * absent under the root, bind throws instead of returning a partly filled object. The stored
 * references never change afterwards, so an instance stays valid as long as its view tree is in
 * use.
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
import com.meltavex.android.widget.SingleLineTextView;
import com.meltavex.android.widget.read_more.ReadMoreTextViewXml;

public final class CharacterDetailsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns the same view that bind received,
   * after bind has cast it to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView addFlower;

  @NonNull
  public final TextView animeHeader;

  @NonNull
  public final FrameLayout animeList;

  @NonNull
  public final ImageView characterCover;

  @NonNull
  public final ReadMoreTextViewXml characterDescription;

  @NonNull
  public final TextView characterLoveCount;

  @NonNull
  public final TextView characterName;

  @NonNull
  public final View divider;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final AppCompatImageView flower;

  @NonNull
  public final MaterialCardView flowerContainer;

  @NonNull
  public final TextView flowerCount;

  @NonNull
  public final RecyclerView groupList;

  @NonNull
  public final TextView groupsHeader;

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
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout quotesHeader;

  @NonNull
  public final SingleLineTextView quotesHeaderLoadMore;

  @NonNull
  public final RecyclerView quotesList;

  @NonNull
  public final TextView tagCount;

  @NonNull
  public final MaterialCardView topFanContainer;

  @NonNull
  public final SingleLineTextView topFanHeaderLoadMore;

  @NonNull
  public final RecyclerView topFanRecycler;

  /**
   * Written with the fully qualified name, but this is the same androidx RecyclerView class as the
   * imported one used for groupList, quotesList and topFanRecycler.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView voiceActorsList;

  @NonNull
  public final TextView voiceHeader;

  /**
   * Private, so the only way to create an instance is through bind, which guarantees that every
   * argument came from a successful lookup; the arguments are stored exactly as given, with no
   * further checks.
   */
  private CharacterDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView addFlower,
      @NonNull TextView animeHeader, @NonNull FrameLayout animeList,
      @NonNull ImageView characterCover, @NonNull ReadMoreTextViewXml characterDescription,
      @NonNull TextView characterLoveCount, @NonNull TextView characterName, @NonNull View divider,
      @NonNull ErrorView errorView, @NonNull AppCompatImageView flower,
      @NonNull MaterialCardView flowerContainer, @NonNull TextView flowerCount,
      @NonNull RecyclerView groupList, @NonNull TextView groupsHeader, @NonNull AppCompatImageView heart,
      @NonNull MaterialCardView heartContainer, @NonNull NestedScrollView mainContent,
      @NonNull TextView mangaHeader, @NonNull FrameLayout mangaList, @NonNull ProgressBar progress,
      @NonNull FrameLayout quotesHeader, @NonNull SingleLineTextView quotesHeaderLoadMore,
      @NonNull RecyclerView quotesList, @NonNull TextView tagCount,
      @NonNull MaterialCardView topFanContainer, @NonNull SingleLineTextView topFanHeaderLoadMore,
      @NonNull RecyclerView topFanRecycler,
      @NonNull androidx.recyclerview.widget.RecyclerView voiceActorsList,
      @NonNull TextView voiceHeader) {
    this.rootView = rootView;
    this.addFlower = addFlower;
    this.animeHeader = animeHeader;
    this.animeList = animeList;
    this.characterCover = characterCover;
    this.characterDescription = characterDescription;
    this.characterLoveCount = characterLoveCount;
    this.characterName = characterName;
    this.divider = divider;
    this.errorView = errorView;
    this.flower = flower;
    this.flowerContainer = flowerContainer;
    this.flowerCount = flowerCount;
    this.groupList = groupList;
    this.groupsHeader = groupsHeader;
    this.heart = heart;
    this.heartContainer = heartContainer;
    this.mainContent = mainContent;
    this.mangaHeader = mangaHeader;
    this.mangaList = mangaList;
    this.progress = progress;
    this.quotesHeader = quotesHeader;
    this.quotesHeaderLoadMore = quotesHeaderLoadMore;
    this.quotesList = quotesList;
    this.tagCount = tagCount;
    this.topFanContainer = topFanContainer;
    this.topFanHeaderLoadMore = topFanHeaderLoadMore;
    this.topFanRecycler = topFanRecycler;
    this.voiceActorsList = voiceActorsList;
    this.voiceHeader = voiceHeader;
  }

  @Override
  @NonNull
  public final CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CharacterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no layout params from a parent and the
    // caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CharacterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout params, and attachToRoot is always false here.
    // Attaching, when requested, is done separately below so that bind always receives the
    // inflated root itself; with true, LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.character_details, parent, false);
    // parent is dereferenced when attachToParent is true, so it must be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CharacterDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code that follows it, while
    // success leaves by returning from inside. The throw is therefore reached only when a view is
    // missing, and because the ids are checked in this fixed order, the first absent one is the
    // one named.
    missingId: {
      id = R.id.add_flower;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches; every null check below handles that case.
      ImageView addFlower = ViewBindings.findChildViewById(rootView, id);
      if (addFlower == null) {
        break missingId;
      }

      id = R.id.anime_header;
      TextView animeHeader = ViewBindings.findChildViewById(rootView, id);
      if (animeHeader == null) {
        break missingId;
      }

      id = R.id.anime_list;
      FrameLayout animeList = ViewBindings.findChildViewById(rootView, id);
      if (animeList == null) {
        break missingId;
      }

      id = R.id.character_cover;
      ImageView characterCover = ViewBindings.findChildViewById(rootView, id);
      if (characterCover == null) {
        break missingId;
      }

      id = R.id.character_description;
      // The lookup's return type is inferred from the variable it is assigned to, so a view of
      // some other class under this id would fail with ClassCastException at this assignment
      // rather than at the null check.
      ReadMoreTextViewXml characterDescription = ViewBindings.findChildViewById(rootView, id);
      if (characterDescription == null) {
        break missingId;
      }

      id = R.id.character_love_count;
      TextView characterLoveCount = ViewBindings.findChildViewById(rootView, id);
      if (characterLoveCount == null) {
        break missingId;
      }

      id = R.id.character_name;
      TextView characterName = ViewBindings.findChildViewById(rootView, id);
      if (characterName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.error_view;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.flower;
      AppCompatImageView flower = ViewBindings.findChildViewById(rootView, id);
      if (flower == null) {
        break missingId;
      }

      id = R.id.flower_container;
      MaterialCardView flowerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowerContainer == null) {
        break missingId;
      }

      id = R.id.flower_count;
      TextView flowerCount = ViewBindings.findChildViewById(rootView, id);
      if (flowerCount == null) {
        break missingId;
      }

      id = R.id.group_list;
      RecyclerView groupList = ViewBindings.findChildViewById(rootView, id);
      if (groupList == null) {
        break missingId;
      }

      id = R.id.groups_header;
      TextView groupsHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupsHeader == null) {
        break missingId;
      }

      id = R.id.heart;
      AppCompatImageView heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      id = R.id.heart_container;
      MaterialCardView heartContainer = ViewBindings.findChildViewById(rootView, id);
      if (heartContainer == null) {
        break missingId;
      }

      id = R.id.main_content;
      NestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.manga_header;
      TextView mangaHeader = ViewBindings.findChildViewById(rootView, id);
      if (mangaHeader == null) {
        break missingId;
      }

      id = R.id.manga_list;
      FrameLayout mangaList = ViewBindings.findChildViewById(rootView, id);
      if (mangaList == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.quotes_header;
      FrameLayout quotesHeader = ViewBindings.findChildViewById(rootView, id);
      if (quotesHeader == null) {
        break missingId;
      }

      id = R.id.quotesHeaderLoadMore;
      SingleLineTextView quotesHeaderLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (quotesHeaderLoadMore == null) {
        break missingId;
      }

      id = R.id.quotes_list;
      RecyclerView quotesList = ViewBindings.findChildViewById(rootView, id);
      if (quotesList == null) {
        break missingId;
      }

      id = R.id.tagCount;
      TextView tagCount = ViewBindings.findChildViewById(rootView, id);
      if (tagCount == null) {
        break missingId;
      }

      id = R.id.top_fan_container;
      MaterialCardView topFanContainer = ViewBindings.findChildViewById(rootView, id);
      if (topFanContainer == null) {
        break missingId;
      }

      id = R.id.topFanHeaderLoadMore;
      SingleLineTextView topFanHeaderLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (topFanHeaderLoadMore == null) {
        break missingId;
      }

      id = R.id.topFanRecycler;
      RecyclerView topFanRecycler = ViewBindings.findChildViewById(rootView, id);
      if (topFanRecycler == null) {
        break missingId;
      }

      id = R.id.voice_actors_list;
      androidx.recyclerview.widget.RecyclerView voiceActorsList = ViewBindings.findChildViewById(rootView, id);
      if (voiceActorsList == null) {
        break missingId;
      }

      id = R.id.voice_header;
      TextView voiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (voiceHeader == null) {
        break missingId;
      }

      // Even when every id is found, this cast throws ClassCastException if the root view is not a
      // CoordinatorLayout.
      return new CharacterDetailsBinding((CoordinatorLayout) rootView, addFlower, animeHeader,
          animeList, characterCover, characterDescription, characterLoveCount, characterName,
          divider, errorView, flower, flowerContainer, flowerCount, groupList, groupsHeader, heart,
          heartContainer, mainContent, mangaHeader, mangaList, progress, quotesHeader,
          quotesHeaderLoadMore, quotesList, tagCount, topFanContainer, topFanHeaderLoadMore,
          topFanRecycler, voiceActorsList, voiceHeader);
    }
    // Turns the numeric id into its resource name so the message identifies the view. For example,
    // if the first lookup fails, id is R.id.add_flower and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, at bind time, so it cannot surface later as a null field on an
    // object that is already in use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
