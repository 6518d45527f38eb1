/*
 * Base RecyclerView holder for series and manga rows that passes click, long-click and
 * selection-highlight decisions to an optional ActionModeHelper. With no helper, every click check
 * returns true and selection binding does nothing. Subclasses supply bind and setImage.
 */
package com.meltavex.android.ui.base.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.util.ActionModeHelper

abstract class BrowseHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * While this is null, the holder acts as if selection mode were absent.
     */
    var supportActionUtil : ActionModeHelper? = null

    /**
     * The helper's answer depends on its own selection state, which is not visible to this class.
     */
    fun isClickable(clicked : Series) : Boolean {
        return if (supportActionUtil != null){
            supportActionUtil!!.isSelectionClickable(this, clicked)
        } else {
            true
        }
    }

    fun mangaIsClickable(clicked : MangaPagingItem) : Boolean {
        return if (supportActionUtil != null){
            supportActionUtil!!.mangaIsSelectionClickable(this, clicked)
        } else {
            true
        }
    }

    fun isLongClickable(clicked: Series) : Boolean {
        return if (supportActionUtil != null) {
            supportActionUtil!!.isLongSelectionClickable(this,clicked)
        } else {
            true
        }
    }

    fun mangaIsLongClickable(clicked: MangaPagingItem) : Boolean {
        return if (supportActionUtil != null) {
            supportActionUtil!!.mangaIsLongSelectionClickable(this,clicked)
        } else {
            true
        }
    }

    /**
     * Returns the helper, or null when none is set; the highlight is on when the model is in the
     * helper's selected manga, so the item's equality decides a match.
     */
    fun mangaOnBindSelectionState(model : MangaPagingItem) = supportActionUtil?.apply {
        setBackgroundColor(this@BrowseHolder,getMangaSelectedItems().contains(model))
    }

    fun onBindSelectionState(model : Series) = supportActionUtil?.apply {
        setBackgroundColor(this@BrowseHolder,getSelectedItems().contains(model))
    }

    abstract fun setImage(anime: Series)

    abstract fun bind(anime: Series)

}
