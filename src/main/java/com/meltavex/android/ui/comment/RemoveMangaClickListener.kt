/*
 * A dialog click listener that asks the manga browse fragment's view model to remove the given
 * item's manga. The which argument is ignored, so every button it is attached to removes the
 * manga.
 */
package com.meltavex.android.ui.comment

import android.content.DialogInterface

import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.ui.manga.MangaBrowseFragment

class RemoveMangaClickListener(private val fragment: MangaBrowseFragment, private val item: MangaPagingItem) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.viewModel.removeManga(item.manga_id)
    }
}
