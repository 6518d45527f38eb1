/*
 * Shows paged Series rows as grid holders, with click, long-press, selection-state and scale-in
 * animation handling. Each bind gives the holder the shared action-mode helper, and setting that
 * helper also hands it this adapter. Row clicks go to the owning fragment, which must implement
 * OnItemClickListener. DiffCallback tells Paging when a row is the same and when its content
 * changed.
 */
package com.meltavex.android.ui.customlist.details

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.base.holder.BrowseHolder
import com.meltavex.android.util.ActionModeHelper
import com.meltavex.android.widget.ScaleAnimation
import uy.kohesive.injekt.injectLazy

class CustomListDetailsAdapter(val fragment: CustomListDetailsFragment) : PagingDataAdapter<Series, BrowseHolder>(DiffCallback()) {

    var supportAction: ActionModeHelper? = null
        set(value) {
            // The adapter is registered before the field is stored; assigning null registers
            // nothing.
            value?.setRecyclerAdapter(this)
            field = value
        }

    val preference: PreferenceHelper by injectLazy()


    /**
     * Starts at 0, so position 0 never animates. Binding 0 to 5 in order leaves it at 5, and a
     * later rebind of 3 does not animate.
     */
    private var lastPosition = 0

    val listener: OnItemClickListener = fragment

    private var customSupportAnimation = ScaleAnimation()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseHolder {
        return BrowseGridHolder.create(parent)

    }

    override fun onBindViewHolder(holder: BrowseHolder, position: Int) {
        // Null means a placeholder for a row not yet loaded, so nothing is bound.
        val item = getItem(position) ?: return
        holder.supportActionUtil = supportAction

        with(holder.itemView)
        {
            setOnClickListener {
                if(holder.isClickable(item)){
                    // The position is read at click time because the bound position can be stale
                    // after rows shift; it is NO_POSITION once the holder has left the adapter.
                    val currentPosition = holder.bindingAdapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) listener.onItemClick(item, currentPosition)
                }
            }

            setOnLongClickListener {
                holder.isLongClickable(item)
                // Always reports the long press as handled, whatever isLongClickable returns.
                true
            }
        }

        //支持动画
        // Updated only when a higher position is reached, so scrolling back over rows already
        // shown does not animate; only newly reached, higher positions scale in.
        if (position > lastPosition){
            val animators = customSupportAnimation.getAnimators(view = holder.itemView)
            animators.forEach {
                it.duration = customSupportAnimation.duration
                it.interpolator = customSupportAnimation.interpolator
                it.start()
            }
            lastPosition = position
        }

        holder.bind(item)
        holder.onBindSelectionState(item)
    }

    fun selectAllItems(){
        if(itemCount <= 0) return
        val items = arrayListOf<Series>()

        // Null placeholders are skipped, so only loaded rows reach the helper.
        for(i in 0 until itemCount){
            val item = getItem(i)
            if(item != null) items.add(item)
        }

        supportAction?.selectAllItems(items)

    }
    /**
     * Item click listener.
     */
    fun interface OnItemClickListener {

        fun onItemClick(anime: Series, position: Int)
    }


    private class DiffCallback : DiffUtil.ItemCallback<Series>() {

        override fun areItemsTheSame(oldItem: Series, newItem: Series): Boolean {
            // Rows with the same anime_id count as the same item, even if other fields differ.
            return oldItem.anime_id == newItem.anime_id
        }

        override fun areContentsTheSame(oldItem: Series, newItem: Series): Boolean {
          // Decides whether a matched row must be rebound, using Series equality.
          return oldItem == newItem
        }

    }

}
