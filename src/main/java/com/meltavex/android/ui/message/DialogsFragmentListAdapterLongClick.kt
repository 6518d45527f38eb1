/*
 * Long-click listener for adapter rows that resolves the holder position of the clicked view and
 * forwards it to the fragment, reporting the click as unhandled when no holder contains the view.
 */
package com.meltavex.android.ui.message

import android.view.View

class DialogsFragmentListAdapterLongClick(
    private val fragment: DialogsFragment,
) : View.OnLongClickListener {

    override fun onLongClick(p0: View): Boolean {
        return fragment.binding.recycler.findContainingViewHolder(p0)?.let {
            val position = it.adapterPosition
            fragment.onLongItemClick(p0, position)
        } ?: false
    }
}
