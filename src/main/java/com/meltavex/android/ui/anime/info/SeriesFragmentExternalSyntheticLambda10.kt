/*
 * Dispatches a click to a series-item handler in SeriesFragment, a manga-adaptation handler in
 * MangaItemAdapter, or a sticker press in a sticker sheet, with classId fixing what the two
 * untyped arguments are.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.MangaAnimeAdaptation
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.browse.MangaItemAdapter
import com.meltavex.android.ui.stickers.StickerBottomSheet
import com.meltavex.android.ui.stickers.StickerEmojiCell

// One listener class shared by several click targets, selected by classId.
class SeriesFragmentExternalSyntheticLambda10(private val classId: Int, private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View) {
      // Each branch casts first and second to the types its classId expects, so callers must pair
      // them correctly.
      when (classId) {
        0 -> SeriesFragment.onSeriesItemClick(first as SeriesFragment, second as Series)
        1 -> MangaItemAdapter.MangaViewHolder.onAdaptationClick(first as MangaItemAdapter.MangaViewHolder<*>, second as MangaAnimeAdaptation)
        else -> {
          val cell = first as StickerEmojiCell
          val setView = second as StickerBottomSheet.StickersSetView
          val stickerEntity = cell.stickerEntity
          // The press is dropped when the cell has no sticker entity or the set view has no
          // delegate.
          if (stickerEntity != null) {
            setView.delegate?.didPressSticker(stickerEntity)
          }
        }
      }
    }
}
