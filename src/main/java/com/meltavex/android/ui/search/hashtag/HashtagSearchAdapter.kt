/*
 * Binds paged HashTag items to HashtagCell rows, wraps each cell in IntroActivity.Holder, and has
 * every created cell forward its clicks to onItemClick.
 */
package com.meltavex.android.ui.search.hashtag

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.model.post.HashTag
import com.meltavex.android.ui.authintication.IntroActivity

class HashtagSearchAdapter(val onItemClick: (HashTag) -> Unit)
: PagingDataAdapter<HashTag, RecyclerView.ViewHolder>(DiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a placeholder, and then the cell keeps whatever text it showed
        // before.
        getItem(position)?.let {
            (holder.itemView as HashtagCell).setData(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        HashtagCell(parent.context) { onItemClick(it) }.apply {
             layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.let { IntroActivity.Holder(it) }

    private class DiffCallback : DiffUtil.ItemCallback<HashTag>() {

        /**
         * Rows match by hashtag_id, and contents compare with equals. An item whose id stays the
         * same but whose other fields change is kept as the same row and bound again.
         */
        override fun areItemsTheSame(oldItem: HashTag, newItem: HashTag): Boolean =
            oldItem.hashtag_id == newItem.hashtag_id


        override fun areContentsTheSame(oldItem: HashTag, newItem: HashTag): Boolean =
            oldItem == newItem


    }
}
