/*
 * Maps a tap in the preview list to the selected screen cap at that position, in pick order, and
 * notifies the view's delegate only when that cap already has a saved image path.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem

class PagerAdapterPreviewDelegate(val view: ScreenCapsView) :
    ScreenCapsView.EpsSelectorPreview.EpsSelectorPreviewDelegate {
    override fun didPressItem(position: Int) {
        if (view.viewModel.selectedPhotos.isEmpty()) {
            return
        }

        val screencap =
            view.viewModel.selectedPhotos[view.viewModel.selectedPhotosOrder[position]] as? ScreenCapItem

        if (screencap != null && screencap.imagePath != null) {
            view.delegate?.didPressImage(screencap, position)
        }
    }
}
