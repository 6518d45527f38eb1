/*
 * Feeds paged Character items into grid holders and passes the same click and long-click callbacks
 * to every holder it creates. Diffing treats items with equal character_id as the same entry and
 * rebinds them only when the two objects are not equal.
 */
package com.meltavex.android.ui.search.character

import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.meltavex.android.model.media.Character

class CharacterVerticalAdapter(
    val onItemClick: (Character) -> Unit,
    val onLongItemClick: (Character) -> Boolean
) : PagingDataAdapter<Character, CharacterVerticalGridHolder>(DiffCallback()) {

    override fun onBindViewHolder(holder: CharacterVerticalGridHolder, position: Int) {
        // getItem can return null for a position that has not been loaded yet, and such a holder
        // is left showing whatever it held before.
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacterVerticalGridHolder {
        return CharacterVerticalGridHolder.create(parent, onItemClick, onLongItemClick)
    }

    private class DiffCallback : DiffUtil.ItemCallback<Character>() {
        override fun areItemsTheSame(oldItem: Character, newItem: Character): Boolean {
            return oldItem.character_id == newItem.character_id
        }

        override fun areContentsTheSame(oldItem: Character, newItem: Character): Boolean {
            return oldItem == newItem
        }
    }
}
