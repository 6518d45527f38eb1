/*
 * Binds the manga_chips_filter layout, whose root is a HorizontalScrollView containing six chips
 * and a ChipGroup. inflate builds the view tree and passes it to bind. bind finds the chips and
 * the group by id in a fixed order and throws on the first one missing. The scroll view is taken
 * from the root itself rather than looked up, so horizontalScroll and the view that getRoot
 * returns are the same object.
 */
package com.meltavex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.meltavex.android.R;

public final class MangaChipsFilterBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final Chip chipLightnovel;

  @NonNull
  public final Chip chipManga;

  @NonNull
  public final Chip chipManhua;

  @NonNull
  public final Chip chipManhwa;

  @NonNull
  public final Chip chipNovel;

  @NonNull
  public final Chip chipOneshoot;

  /**
   * The same object as rootView, set by the cast in bind rather than by a lookup.
   */
  @NonNull
  public final HorizontalScrollView horizontalScroll;

  /**
   * Found from rootView like the chips, which are themselves looked up directly rather than
   * through this group.
   */
  @NonNull
  public final ChipGroup typesGroup;

  /**
   * Receives the root twice, once as rootView and once as horizontalScroll.
   */
  private MangaChipsFilterBinding(@NonNull HorizontalScrollView rootView,
      @NonNull Chip chipLightnovel, @NonNull Chip chipManga, @NonNull Chip chipManhua,
      @NonNull Chip chipManhwa, @NonNull Chip chipNovel, @NonNull Chip chipOneshoot,
      @NonNull HorizontalScrollView horizontalScroll, @NonNull ChipGroup typesGroup) {
    this.rootView = rootView;
    this.chipLightnovel = chipLightnovel;
    this.chipManga = chipManga;
    this.chipManhua = chipManhua;
    this.chipManhwa = chipManhwa;
    this.chipNovel = chipNovel;
    this.chipOneshoot = chipOneshoot;
    this.horizontalScroll = horizontalScroll;
    this.typesGroup = typesGroup;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MangaChipsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MangaChipsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; with attachToParent true, parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.manga_chips_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MangaChipsFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Ids are tried in the order below, so if chip_novel and types_group are both absent, the
    // error names chip_novel.
    missingId: {
      id = R.id.chip_lightnovel;
      // The cast throws ClassCastException if the view with this id is not a Chip.
      Chip chipLightnovel = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipLightnovel == null) {
        break missingId;
      }

      id = R.id.chip_manga;
      Chip chipManga = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipManga == null) {
        break missingId;
      }

      id = R.id.chip_manhua;
      Chip chipManhua = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipManhua == null) {
        break missingId;
      }

      id = R.id.chip_manhwa;
      Chip chipManhwa = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipManhwa == null) {
        break missingId;
      }

      id = R.id.chip_novel;
      Chip chipNovel = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipNovel == null) {
        break missingId;
      }

      id = R.id.chip_oneshoot;
      Chip chipOneshoot = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chipOneshoot == null) {
        break missingId;
      }

      // Not looked up, because findChildViewById searches only rootView's descendants and would
      // not find an id on the root itself. The cast throws ClassCastException if the root is not a
      // HorizontalScrollView, before types_group is checked.
      HorizontalScrollView horizontalScroll = (HorizontalScrollView) rootView;

      id = R.id.types_group;
      // The chips above are required wherever they sit in the tree, since they are found from
      // rootView and not through this group.
      ChipGroup typesGroup = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (typesGroup == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and horizontalScroll.
      return new MangaChipsFilterBinding((HorizontalScrollView) rootView, chipLightnovel, chipManga,
          chipManhua, chipManhwa, chipNovel, chipOneshoot, horizontalScroll, typesGroup);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into a name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
