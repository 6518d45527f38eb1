/*
 * Shows a paged list of manga in grid cells and ties them to the screen's click handling and
 * multi-select mode. Each row is built as a BrowseGridHolder. On bind, the row is given the
 * current ActionModeHelper, its click and long-click listeners are wired, and it may play a scale
 * animation. Taps are forwarded to the fragment through OnItemClickListener. DiffCallback lets
 * paging updates redraw only the rows that changed.
 */
package com.meltavex.android.ui.customlist.details

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.ui.base.holder.BrowseHolder
import com.meltavex.android.util.ActionModeHelper
import com.meltavex.android.widget.ScaleAnimation
import uy.kohesive.injekt.injectLazy

class MangaCustomListDetailsAdapter(val fragment: CustomListDetailsFragment) : PagingDataAdapter<MangaPagingItem, BrowseHolder>(DiffCallback()) {

    var supportAction: ActionModeHelper? = null
        set(value) {
            // Registers this adapter with the helper before storing it. Holders receive the helper
            // only in onBindViewHolder, so rows already on screen keep the old one until they are
            // bound again.
            value?.setRecyclerAdapter(this)
            field = value
        }


    private var customSupportAnimation = ScaleAnimation()

    /**
     * Highest position animated so far. It starts at 0, so row 0 never animates and each later row
     * animates only on its first bind.
     */
    private var lastPosition = 0

    val listener: OnItemClickListener = fragment

    val preference by injectLazy<PreferenceHelper>()

    fun selectAllItems() {
        if (itemCount <= 0) return
        // Only loaded items are collected: getItem returns null for unloaded placeholders, which
        // are skipped.
        val items = ArrayList<MangaPagingItem>()
        for (i in 0 until itemCount) {
            getItem(i)?.let { items.add(it) }
        }
        supportAction?.mangaSelectAllItems(items)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseHolder {
        return BrowseGridHolder.create(parent)
    }

    override fun onBindViewHolder(holder: BrowseHolder, position: Int) {
        val manga = getItem(position) ?: return

        holder.supportActionUtil = supportAction

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, because rows can
            // move afterwards. It is NO_POSITION while the row is being removed.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION && holder.mangaIsClickable(manga))
                listener.onMangaItemClick(manga,currentPosition)
        }
        holder.itemView.setOnLongClickListener {
            holder.mangaIsLongClickable(manga)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        // Animates only when binding a higher position than any bound before, so rows already
        // shown do not animate again when scrolling back over them.
        if (position > lastPosition) {
            val selectAnimation = customSupportAnimation.getAnimators(holder.itemView)

            for (anim in selectAnimation) {
                anim.apply {
                    duration = customSupportAnimation.duration
                    interpolator = customSupportAnimation.interpolator
                    start()
                }
            }
            lastPosition = position
        }
        if (holder is BrowseGridHolder) {
            holder.bind(manga)
        }

        holder.mangaOnBindSelectionState(manga)
    }

    interface OnItemClickListener {
        fun onMangaItemClick(manga: MangaPagingItem, position: Int)
    }
    private class DiffCallback : DiffUtil.ItemCallback<MangaPagingItem>() {
        override fun areItemsTheSame(oldItem: MangaPagingItem, newItem: MangaPagingItem): Boolean {
            // Rows are matched by manga_id, and full equality decides whether a matched row must
            // be redrawn.
            return oldItem.manga_id == newItem.manga_id
        }

        override fun areContentsTheSame(oldItem: MangaPagingItem, newItem: MangaPagingItem): Boolean {
            return oldItem == newItem
        }
    }
}
