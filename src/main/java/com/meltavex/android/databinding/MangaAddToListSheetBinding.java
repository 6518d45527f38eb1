package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R$bool;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

/**
 * Typed references to the 27 id'd views of the manga_add_to_list_sheet layout, rooted at a
 * LinearLayout. They cover the chapter and volume rows, status chips and buttons. Instances come
 * only from bind, so every field is non-null.
 */
public final class MangaAddToListSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final MaterialButton applyBtn2;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView chapterLimit;

  @NonNull
  public final EditText chapterValue;

  @NonNull
  public final LinearLayout chaptersContainer;

  @NonNull
  public final SingleLineTextView chaptersLabel;

  @NonNull
  public final ConstraintLayout chaptersRoot;

  @NonNull
  public final MaterialButton deleteList;

  @NonNull
  public final ImageView downChapter;

  @NonNull
  public final ImageView downVolume;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView header;

  @NonNull
  public final View line;

  @NonNull
  public final TextView mangaTitle;

  @NonNull
  public final ChipGroup statusChips;

  @NonNull
  public final SingleLineTextView statusHeader;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ImageView upChapter;

  @NonNull
  public final ImageView upVolume;

  @NonNull
  public final LinearLayout volumeContainer;

  @NonNull
  public final SingleLineTextView volumeLabel;

  @NonNull
  public final TextView volumeLimit;

  @NonNull
  public final ConstraintLayout volumeRoot;

  @NonNull
  public final EditText volumeValue;

  /**
   * Many parameters share a type: four ImageViews, four TextViews, three Guidelines, three
   * SingleLineTextViews, three MaterialButtons, three ConstraintLayouts, two EditTexts, two
   * LinearLayouts and two plain Views. Swapped arguments still compile, so the call in bind must
   * keep this exact order.
   */
  private MangaAddToListSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton applyBtn, @NonNull MaterialButton applyBtn2,
      @NonNull View bottomDivider, @NonNull TextView chapterLimit, @NonNull EditText chapterValue,
      @NonNull LinearLayout chaptersContainer, @NonNull SingleLineTextView chaptersLabel,
      @NonNull ConstraintLayout chaptersRoot, @NonNull MaterialButton deleteList,
      @NonNull ImageView downChapter, @NonNull ImageView downVolume, @NonNull Guideline guideline,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull TextView header,
      @NonNull View line, @NonNull TextView mangaTitle, @NonNull ChipGroup statusChips,
      @NonNull SingleLineTextView statusHeader, @NonNull ConstraintLayout titleLayout,
      @NonNull ImageView upChapter, @NonNull ImageView upVolume,
      @NonNull LinearLayout volumeContainer, @NonNull SingleLineTextView volumeLabel,
      @NonNull TextView volumeLimit, @NonNull ConstraintLayout volumeRoot,
      @NonNull EditText volumeValue) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.applyBtn2 = applyBtn2;
    this.bottomDivider = bottomDivider;
    this.chapterLimit = chapterLimit;
    this.chapterValue = chapterValue;
    this.chaptersContainer = chaptersContainer;
    this.chaptersLabel = chaptersLabel;
    this.chaptersRoot = chaptersRoot;
    this.deleteList = deleteList;
    this.downChapter = downChapter;
    this.downVolume = downVolume;
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.header = header;
    this.line = line;
    this.mangaTitle = mangaTitle;
    this.statusChips = statusChips;
    this.statusHeader = statusHeader;
    this.titleLayout = titleLayout;
    this.upChapter = upChapter;
    this.upVolume = upVolume;
    this.volumeContainer = volumeContainer;
    this.volumeLabel = volumeLabel;
    this.volumeLimit = volumeLimit;
    this.volumeRoot = volumeRoot;
    this.volumeValue = volumeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MangaAddToListSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until someone adds it to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MangaAddToListSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.manga_add_to_list_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MangaAddToListSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in a fixed order and stop at the first absent view. If several are missing, only
    // the earliest in this order is named.
    missingId: {
      id = R.ViewIds.apply_btn;
      MaterialButton applyBtn = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.ViewIds.apply_btn2;
      MaterialButton applyBtn2 = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (applyBtn2 == null) {
        break missingId;
      }

      id = R.ViewIds.bottom_divider;
      // bottomDivider and line are kept as plain View with no cast, so a view of any type under
      // these ids satisfies the binding. For the other ids, a view of the wrong type fails at its
      // cast with a ClassCastException instead of the missing-view error.
      View bottomDivider = R$bool.findChildViewById(id, rootView);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.ViewIds.chapter_limit;
      TextView chapterLimit = (TextView) R$bool.findChildViewById(id, rootView);
      if (chapterLimit == null) {
        break missingId;
      }

      id = R.ViewIds.chapter_value;
      EditText chapterValue = (EditText) R$bool.findChildViewById(id, rootView);
      if (chapterValue == null) {
        break missingId;
      }

      id = R.ViewIds.chapters_container;
      LinearLayout chaptersContainer = (LinearLayout) R$bool.findChildViewById(id, rootView);
      if (chaptersContainer == null) {
        break missingId;
      }

      id = R.ViewIds.chapters_label;
      SingleLineTextView chaptersLabel = (SingleLineTextView) R$bool.findChildViewById(id, rootView);
      if (chaptersLabel == null) {
        break missingId;
      }

      id = R.ViewIds.chapters_root;
      ConstraintLayout chaptersRoot = (ConstraintLayout) R$bool.findChildViewById(id, rootView);
      if (chaptersRoot == null) {
        break missingId;
      }

      id = R.ViewIds.delete_list;
      MaterialButton deleteList = (MaterialButton) R$bool.findChildViewById(id, rootView);
      if (deleteList == null) {
        break missingId;
      }

      id = R.ViewIds.down_chapter;
      ImageView downChapter = (ImageView) R$bool.findChildViewById(id, rootView);
      if (downChapter == null) {
        break missingId;
      }

      id = R.ViewIds.down_volume;
      ImageView downVolume = (ImageView) R$bool.findChildViewById(id, rootView);
      if (downVolume == null) {
        break missingId;
      }

      // guideline, guideline1 and guideline2 are three separate ids, and each must be present on
      // its own.
      id = R.ViewIds.guideline;
      Guideline guideline = (Guideline) R$bool.findChildViewById(id, rootView);
      if (guideline == null) {
        break missingId;
      }

      id = R.ViewIds.guideline1;
      Guideline guideline1 = (Guideline) R$bool.findChildViewById(id, rootView);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.ViewIds.guideline2;
      Guideline guideline2 = (Guideline) R$bool.findChildViewById(id, rootView);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.ViewIds.header;
      TextView header = (TextView) R$bool.findChildViewById(id, rootView);
      if (header == null) {
        break missingId;
      }

      id = R.ViewIds.line;
      View line = R$bool.findChildViewById(id, rootView);
      if (line == null) {
        break missingId;
      }

      id = R.ViewIds.manga_title;
      TextView mangaTitle = (TextView) R$bool.findChildViewById(id, rootView);
      if (mangaTitle == null) {
        break missingId;
      }

      id = R.ViewIds.status_chips;
      ChipGroup statusChips = (ChipGroup) R$bool.findChildViewById(id, rootView);
      if (statusChips == null) {
        break missingId;
      }

      id = R.ViewIds.status_header;
      SingleLineTextView statusHeader = (SingleLineTextView) R$bool.findChildViewById(id, rootView);
      if (statusHeader == null) {
        break missingId;
      }

      id = R.ViewIds.title_layout;
      ConstraintLayout titleLayout = (ConstraintLayout) R$bool.findChildViewById(id, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.ViewIds.up_chapter;
      ImageView upChapter = (ImageView) R$bool.findChildViewById(id, rootView);
      if (upChapter == null) {
        break missingId;
      }

      id = R.ViewIds.up_volume;
      ImageView upVolume = (ImageView) R$bool.findChildViewById(id, rootView);
      if (upVolume == null) {
        break missingId;
      }

      id = R.ViewIds.volume_container;
      LinearLayout volumeContainer = (LinearLayout) R$bool.findChildViewById(id, rootView);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.ViewIds.volume_label;
      SingleLineTextView volumeLabel = (SingleLineTextView) R$bool.findChildViewById(id, rootView);
      if (volumeLabel == null) {
        break missingId;
      }

      id = R.ViewIds.volume_limit;
      TextView volumeLimit = (TextView) R$bool.findChildViewById(id, rootView);
      if (volumeLimit == null) {
        break missingId;
      }

      id = R.ViewIds.volume_root;
      ConstraintLayout volumeRoot = (ConstraintLayout) R$bool.findChildViewById(id, rootView);
      if (volumeRoot == null) {
        break missingId;
      }

      id = R.ViewIds.volume_value;
      EditText volumeValue = (EditText) R$bool.findChildViewById(id, rootView);
      if (volumeValue == null) {
        break missingId;
      }

      // The root cast runs only after all 27 lookups have succeeded. A root that is not a
      // LinearLayout fails here with a ClassCastException.
      return new MangaAddToListSheetBinding((LinearLayout) rootView, applyBtn, applyBtn2,
          bottomDivider, chapterLimit, chapterValue, chaptersContainer, chaptersLabel,
          chaptersRoot, deleteList, downChapter, downVolume, guideline, guideline1, guideline2,
          header, line, mangaTitle, statusChips, statusHeader, titleLayout, upChapter, upVolume,
          volumeContainer, volumeLabel, volumeLimit, volumeRoot, volumeValue);
    }
    // id holds the id whose lookup returned null, reported in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
