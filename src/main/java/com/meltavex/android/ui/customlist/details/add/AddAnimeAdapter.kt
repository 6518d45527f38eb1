/*
 * Shows a paged list of Series rows, each inflated from add_anime_holder. Every holder is handed
 * the fragment as its Listener for add and remove actions. Rows are matched by anime_id when the
 * list updates.
 */
package com.meltavex.android.ui.customlist.details.add

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.meltavex.android.R
import com.meltavex.android.model.media.Series

class AddAnimeAdapter(fragment: AddAnimeFragment) :
    PagingDataAdapter<Series, AddAnimeHolder>(DiffCallback()) {

    val listener: Listener = fragment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddAnimeHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.add_anime_holder, parent, false)
        return AddAnimeHolder(view, listener)
    }


    override fun onBindViewHolder(holder: AddAnimeHolder, position: Int) {
        // A null item is an unloaded placeholder and is not bound.
        val anime = getItem(position) ?: return

        holder.bind(anime)
    }


    interface Listener {
        fun add(anime: Series, position: Int)
        fun remove(anime: Series, position: Int)
    }

    private class DiffCallback : DiffUtil.ItemCallback<Series>() {
        override fun areItemsTheSame(oldItem: Series, newItem: Series): Boolean {
            // Identity is anime_id, and full equality decides whether a matched row is redrawn.
            return oldItem.anime_id == newItem.anime_id
        }

        override fun areContentsTheSame(oldItem: Series, newItem: Series): Boolean {
            return oldItem == newItem
        }
    }
}
