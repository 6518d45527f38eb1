/*
 * Feeds paged MangaPagingItem rows into MangaAddAnimeHolder views and hands the fragment to each
 * holder as the click listener for add and remove. DiffCallback treats rows with the same manga_id
 * as the same row, and redraws a row only when the old and new items are not equal.
 */
package com.meltavex.android.ui.customlist.details.add

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.meltavex.android.R
import com.meltavex.android.model.MangaPagingItem

class MangaAddAnimeAdapter(
    fragment: AddAnimeFragment
) : PagingDataAdapter<MangaPagingItem, MangaAddAnimeHolder>(DiffCallback()) {

    /**
     * The fragment is stored as Listener, so AddAnimeFragment must implement it, and every holder
     * shares this one instance.
     */
    val listener: Listener = fragment

    override fun onBindViewHolder(holder: MangaAddAnimeHolder, position: Int) {
        // getItem gives null for a row that has not loaded yet, so binding is skipped and the view
        // keeps whatever it showed before.
        val item = getItem(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MangaAddAnimeHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_anime_holder, parent, false)
        return MangaAddAnimeHolder(itemView, listener)
    }


    private class DiffCallback : DiffUtil.ItemCallback<MangaPagingItem>() {
        override fun areItemsTheSame(
            oldItem: MangaPagingItem,
            newItem: MangaPagingItem
        ): Boolean {
            // Identity is manga_id alone, so an item whose other fields change stays in the same
            // row.
            return oldItem.manga_id == newItem.manga_id
        }

        override fun areContentsTheSame(
            oldItem: MangaPagingItem,
            newItem: MangaPagingItem
        ): Boolean {
            return  oldItem == newItem
        }

    }

    interface Listener {
        fun mangaAdd(manga: MangaPagingItem, position: Int)
        fun mangaRemove(manga: MangaPagingItem, position: Int)
    }
}
