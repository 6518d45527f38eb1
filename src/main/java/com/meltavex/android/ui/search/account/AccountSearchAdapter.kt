/*
 * Shows paged user search results in a list, building one holder per row from the follow-item
 * layout and passing the adapter itself so holders can reach its click callback.
 */
package com.meltavex.android.ui.search.account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

import com.meltavex.android.databinding.FollowItemBinding
import com.meltavex.android.model.follow.SearchUserItem

class AccountSearchAdapter(val onItemClick: (SearchUserItem) -> Unit,val showFollow:Boolean ) : PagingDataAdapter<SearchUserItem, AccountSearchHolder>(DiffCallback()) {

    interface Listener {
        fun onItemClick(model: SearchUserItem)
    }

    private class DiffCallback : DiffUtil.ItemCallback<SearchUserItem>() {
        /**
         * Rows count as the same user when user_id matches; whole-object equality then decides
         * whether that row must be redrawn.
         */
        override fun areItemsTheSame(oldItem: SearchUserItem, newItem: SearchUserItem) =
            oldItem.user_id == newItem.user_id

        override fun areContentsTheSame(oldItem: SearchUserItem, newItem: SearchUserItem) =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountSearchHolder =
        AccountSearchHolder(FollowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), this)

    override fun onBindViewHolder(holder: AccountSearchHolder, position: Int) {
        // getItem returns null for a placeholder not yet loaded, and such a row is left unbound.
        val item = getItem(position) ?: return
        holder.bind(item)
    }
}
