/*
 * Long-click listener that passes its cell to handleLongClick and returns that result.
 */
package com.meltavex.android.ui.character

import android.view.View

class CharacterCellLongClickListener(val cell: CharacterListFragment.CharacterCell) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        return handleLongClick(cell)
    }
}
