/*
 * Handles a tap on a thumbnail's check control. It reads the cell's position tag, looks up that
 * screen cap, works out its new checked state, and passes the cap and position to the selector.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem

class EpsSelectorCheckDelegate(val selector: ScreenCapsView.EpsSelector) :
    ScreenCapsView.PickThumbnailCell.PickThumbnailCellDelegate {
    override fun onCheckClick(v: ScreenCapsView.PickThumbnailCell) {

        val position = v.tag as Int;
        val screencap = selector.viewModel.screenCaps[position] as ScreenCapItem

        // Selection is keyed by the hash of the image URL, so newValue is true when the cap is not
        // selected yet.
        val newValue = !selector.viewModel.selectedPhotos.containsKey(screencap.imageUrl.hashCode())
        // Only new selections are refused at the limit, and unchecking always goes through. A
        // maxSelectedPhotos of 0 or less means no limit; with max 3 and 3 selected, a fourth is
        // ignored.
        if (newValue && selector.maxSelectedPhotos > 0 && selector.viewModel.selectedPhotos.size >= selector.maxSelectedPhotos) {
            return;
        }

        v.setChecked(newValue)

        selector.addToSelectedPhotos(screencap, position)
    }

}
