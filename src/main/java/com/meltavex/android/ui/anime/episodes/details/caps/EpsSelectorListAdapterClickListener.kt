/*
 * Forwards any click on the bound view to the cell's callDelegate, whichever view was clicked.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.view.View

class EpsSelectorListAdapterClickListener(private val cell: ScreenCapsView.PickThumbnailCell) :
    View.OnClickListener {
    override fun onClick(v: View) {
        cell.callDelegate()
    }
}
