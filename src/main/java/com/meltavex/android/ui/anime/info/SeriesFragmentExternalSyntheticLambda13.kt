/*
 * Handles three click kinds by classId: showing the manga cover in a photo viewer, an item click
 * in SeriesItemAdapter, or a sticker press in a sticker collection cell.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.browse.SeriesItemAdapter
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.stickers.StickerCollectionCell
import com.meltavex.android.ui.stickers.StickerEmojiCell

// One listener class shared by several click targets, selected by classId.
class SeriesFragmentExternalSyntheticLambda13(private val classId: Int, private val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(view: View) {
      when (classId) {
        0 -> {
          val fragment = first as SeriesFragment
          val details = second as MangaDetailsResult
          // requireActivity throws if the fragment is detached, and the clicked view fills both
          // viewer listener slots.
          PhotoViewer(fragment.requireActivity(), details.manga_cover_url, SingleImagePhotoViewerListener(view, view))
        }
        // The clicked view is forwarded as the handler's third argument alongside the holder and
        // series.
        1 -> SeriesItemAdapter.SeriesViewHolder.onItemClick(first as SeriesItemAdapter.SeriesViewHolder, second as Series, view)
        else -> {
          val cell = first as StickerEmojiCell
          val collectionCell = second as StickerCollectionCell
          val sticker = cell.sticker
          // The delegate is told only when the cell holds a sticker and the collection cell has a
          // model; otherwise the press is silently dropped.
          if (sticker != null) {
            val model = collectionCell.model
            if (model != null) {
              collectionCell.delegate?.didPressSticker(sticker, model)
            }
          }
        }
      }
    }
}
