/*
 * Long-click listener that finds the RecyclerView holder containing a DialogCell and forwards the
 * cell and its adapter position to the fragment.
 */
package com.meltavex.android.ui.message

import android.view.View

class DialogsFragmentCellLongClick(
    private val fragment: DialogsFragment,
    private val cell: DialogCell
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        // If the cell is not inside the recycler, no holder is found and the long click is
        // reported as unhandled.
        return fragment.binding.recycler.findContainingViewHolder(cell)?.let {
            val adapterPosition = it.adapterPosition
            return@let fragment.onLongItemClick(cell, adapterPosition)
        } ?: false
    }
}
