/*
 * Shows episodes in a RecyclerView, diffing rows by episode_id and scale-animating them as they
 * appear while scrolling forward. When only an episode's watch history changes, the diff passes
 * the new item as a payload, and the holder updates just its history indicator instead of
 * rebinding.
 */
package com.meltavex.android.ui.anime.episodes

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.widget.ScaleAnimation

class EpisodeAdapterV2(
    fragment: EpisodeFragmentV2,
) : ListAdapter<EpisodeListItem, EpisodeHolder>(DiffCallback()) {

    private val clickListener: EpisodeFragmentV2 = fragment
    private var lastPosition = 0
    private var scaleAnimation: ScaleAnimation = ScaleAnimation()

    init {
        // Stable ids come from episode_id, the same identity that DiffCallback uses.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).episode_id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHolder {
        return EpisodeHolder.create(parent = parent, clickListener = clickListener)
    }

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // Uses the newest EpisodeListItem payload; if no payload is one, the row is left as it
            // is.
            val episode = payloads.lastOrNull { it is EpisodeListItem } as? EpisodeListItem ?: return
            holder.setEpisodeHistoryIndicator(episode)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
        val item = getItem(position) ?: return

        // Animates only when binding past the last bound position: after 4, binding 5 animates but
        // binding 3 does not, so scrolling back stays still.
        if (position > lastPosition) {
            val animators = scaleAnimation.getAnimators(view = holder.itemView)
            val duration = scaleAnimation.duration
            val interpolator = scaleAnimation.interpolator
            animators.forEach { animator ->
                animator.duration = duration
                animator.interpolator = interpolator
                animator.start()
            }
        }

        // Updated on every full bind, including backwards ones, so the threshold follows the most
        // recently bound row.
        lastPosition = position

        holder.bind(item)
    }

    interface OnEpisodeClickListener {
        fun onWatchedIndicatorItemClick(episode: EpisodeListItem)
        fun onItemClick(episode: EpisodeListItem)
        fun onFilerItemClick(episode: EpisodeListItem)
    }

    private class DiffCallback : DiffUtil.ItemCallback<EpisodeListItem>() {
        override fun areItemsTheSame(
            oldItem: EpisodeListItem,
            newItem: EpisodeListItem,
        ): Boolean = oldItem.episode_id == newItem.episode_id

        override fun areContentsTheSame(
            oldItem: EpisodeListItem,
            newItem: EpisodeListItem,
        ): Boolean = oldItem.episode_id == newItem.episode_id && oldItem.episode_watched_history == newItem.episode_watched_history

        /**
         * The new item becomes the payload that the payload-aware onBindViewHolder reads.
         */
        override fun getChangePayload(oldItem: EpisodeListItem, newItem: EpisodeListItem) = newItem
    }
}
