/*
 * Gives typed access to twenty-seven views of the manga_add_to_list_sheet layout, whose root is a
 * LinearLayout: buttons, text and edit fields, image views, a chip group, guidelines, nested
 * layouts and two plain views. Either inflate overload inflates the layout and passes the root to
 * bind. bind finds each view by id in a fixed order, casting it to its field's type, and throws on
 * the first id that is absent. Only when all twenty-seven are found does bind build the object
 * through the private constructor, whose fields never change afterwards.
 */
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
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;
import com.meltavex.android.widget.SingleLineTextView;

public final class MangaAddToListSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final MaterialButton applyBtn2;

  /**
   * Kept as a plain View, so bind stores it without a cast and any view type with this id is
   * accepted.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView chapterLimit;

  @NonNull
  public final EditText chapterValue;

  @NonNull
  public final LinearLayout chaptersContainer;

  /**
   * Typed as the app's own SingleLineTextView, so the layout must use that class, or a subclass,
   * for this id.
   */
  @NonNull
  public final SingleLineTextView chaptersLabel;

  /**
   * A container that holds other bound views; those views are still found from rootView, not from
   * this container.
   */
  @NonNull
  public final ConstraintLayout chaptersRoot;

  @NonNull
  public final MaterialButton deleteList;

  @NonNull
  public final ImageView downChapter;

  @NonNull
  public final ImageView downVolume;

  /**
   * Guideline is a ConstraintLayout helper view, but it is required like every other view here, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final TextView header;

  /**
   * Like bottomDivider, a plain View that bind stores without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView mangaTitle;

  /**
   * A ChipGroup; its chips are not bound individually here.
   */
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
   * Takes the root plus twenty-seven views in the order bind passes them; the parameters are
   * positional, so swapping two of the same type, such as applyBtn and applyBtn2, would silently
   * swap the fields.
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
    // No parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MangaAddToListSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only shapes the layout params, and
    // attachToParent true needs a non-null parent for the addView below.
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
    // The lookup order decides which id is reported: with chapter_value and volume_value both
    // absent, id is R.id.chapter_value when the block is left.
    missingId: {
      id = R.id.apply_btn;
      // findChildViewById searches only rootView's descendants; the cast throws ClassCastException
      // if the view with this id is not a MaterialButton.
      MaterialButton applyBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.apply_btn2;
      MaterialButton applyBtn2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (applyBtn2 == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      // No cast, matching the plain View field.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.chapter_limit;
      TextView chapterLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chapterLimit == null) {
        break missingId;
      }

      id = R.id.chapter_value;
      EditText chapterValue = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (chapterValue == null) {
        break missingId;
      }

      id = R.id.chapters_container;
      LinearLayout chaptersContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chaptersContainer == null) {
        break missingId;
      }

      id = R.id.chapters_label;
      // The cast fails with ClassCastException if the layout puts a plain TextView here instead of
      // a SingleLineTextView.
      SingleLineTextView chaptersLabel = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (chaptersLabel == null) {
        break missingId;
      }

      id = R.id.chapters_root;
      ConstraintLayout chaptersRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (chaptersRoot == null) {
        break missingId;
      }

      id = R.id.delete_list;
      MaterialButton deleteList = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteList == null) {
        break missingId;
      }

      id = R.id.down_chapter;
      ImageView downChapter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downChapter == null) {
        break missingId;
      }

      id = R.id.down_volume;
      ImageView downVolume = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downVolume == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The guidelines are found by the same descendant search, so they must sit inside rootView's
      // tree under these ids.
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.line;
      // Stored without a cast, like bottomDivider.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.manga_title;
      TextView mangaTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mangaTitle == null) {
        break missingId;
      }

      id = R.id.status_chips;
      ChipGroup statusChips = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (statusChips == null) {
        break missingId;
      }

      id = R.id.status_header;
      SingleLineTextView statusHeader = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusHeader == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // Found directly from rootView like the other containers, so its children are not looked up
      // through it.
      ConstraintLayout titleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.up_chapter;
      ImageView upChapter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upChapter == null) {
        break missingId;
      }

      id = R.id.up_volume;
      ImageView upVolume = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upVolume == null) {
        break missingId;
      }

      id = R.id.volume_container;
      LinearLayout volumeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.id.volume_label;
      SingleLineTextView volumeLabel = (SingleLineTextView) ViewBindings.findChildViewById(rootView, id);
      if (volumeLabel == null) {
        break missingId;
      }

      id = R.id.volume_limit;
      TextView volumeLimit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (volumeLimit == null) {
        break missingId;
      }

      id = R.id.volume_root;
      ConstraintLayout volumeRoot = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (volumeRoot == null) {
        break missingId;
      }

      id = R.id.volume_value;
      EditText volumeValue = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new MangaAddToListSheetBinding((LinearLayout) rootView, applyBtn, applyBtn2,
          bottomDivider, chapterLimit, chapterValue, chaptersContainer, chaptersLabel,
          chaptersRoot, deleteList, downChapter, downVolume, guideline, guideline1, guideline2,
          header, line, mangaTitle, statusChips, statusHeader, titleLayout, upChapter, upVolume,
          volumeContainer, volumeLabel, volumeLimit, volumeRoot, volumeValue);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException naming that resource, so no instance is built
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
