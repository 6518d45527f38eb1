/*
 * Long-click listener that hands its Series to the BrowseHolder's isLongClickable and always
 * reports the long click as handled.
 */
package com.meltavex.android.ui.message

import android.view.View
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.base.holder.BrowseHolder

class DialogsFragmentBrowseLongClick(
    private val holder: BrowseHolder,
    private val series: Series
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        holder.isLongClickable(series)
        // Returning true consumes the long click, so no ordinary click follows it.
        return true
    }
}
