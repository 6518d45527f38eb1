/*
 * Presents one episode row in a RecyclerView by holding the inflated binding and passing clicks to
 * a click listener. create inflates the row, and the constructor wires the three click handlers
 * once. bind is then called for each episode the row shows and stores it, so the handlers report
 * whichever episode is currently bound.
 */
package com.meltavex.android.ui.anime.episodes

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.databinding.AdapterEpisodeBinding
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.model.episodeName
import com.meltavex.android.model.isFiller
import com.meltavex.android.util.series.isWatched
import io.wax911.support.getCompatDrawable

/**
 * Cache references to subviews
 */
class EpisodeHolder private constructor(
    private val binding: AdapterEpisodeBinding,
    listener: EpisodeAdapterV2.OnEpisodeClickListener
)
    : RecyclerView.ViewHolder(binding.root)
{
    /**
     * Stays null until the first bind, so clicks on a row that has not been bound yet are ignored.
     */
    private var currentEpisode: EpisodeListItem? = null

    /**
     * Each handler reads currentEpisode at click time instead of capturing an episode, so a
     * recycled row reports the episode from its latest bind.
     */
    init {
        // Apply reference to listener
        itemView.setOnClickListener {
            currentEpisode?.let { listener.onItemClick(it) }
        }
        binding.episodeWatchedIndicator.setOnClickListener {
            currentEpisode?.let { listener.onWatchedIndicatorItemClick(it) }
        }
        binding.episodeFiller.setOnClickListener {
            currentEpisode?.let { listener.onFilerItemClick(it) }
        }
    }

    fun bind(episode: EpisodeListItem) {
        currentEpisode = episode

        // Bind episode name
        binding.episodeName.text = episode.episodeName()

        // Bind filler indicator
        binding.episodeFiller.visibility = if (episode.isFiller()) View.VISIBLE else View.GONE

        // Bind episode rating
        binding.rating.text = episode.episode_rating

        // Bind watched indicator
        setEpisodeHistoryIndicator(episode)
    }

    /**
     * Both states use the same eye icon and differ only in tint: accent when watched, subtitle
     * colour otherwise. It can be called on its own to refresh the indicator without rebinding the
     * other fields.
     */
    fun setEpisodeHistoryIndicator(episode: EpisodeListItem) {
        val drawable: Drawable? = if (isWatched(episode)) {
            itemView.context.getCompatDrawable(R.drawable.ic_remove_red_eye_grey_600_18dp, R.color.colorAccentLight)
        } else {
            itemView.context.getCompatDrawable(R.drawable.ic_remove_red_eye_grey_600_18dp, R.color.colorTextSubtitleDark)
        }
        binding.episodeWatchedIndicator.setImageDrawable(drawable)
    }

    companion object {

        /**
         * Create a new instance of subviews by inflating a layout and
         * applying listeners
         */
        fun create(parent: ViewGroup, clickListener: EpisodeAdapterV2.OnEpisodeClickListener): EpisodeHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the RecyclerView adds the row view itself.
            val binding = AdapterEpisodeBinding.inflate(inflater, parent, false)
            return EpisodeHolder(binding, clickListener)
        }
    }
}
