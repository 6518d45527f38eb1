/*
 * Binds a list of year strings to rows of four season buttons and passes each button tap to the
 * Listener with that row's year. Only the row at position 0 is limited to the seasons up to
 * nextSeasonName; every other row shows all four.
 */
package com.meltavex.android.ui.season

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.databinding.SeasonArchiveItemBinding

/**
 * The archive years, newest first, each with its four season buttons. In the newest year only
 * the seasons up to [nextSeasonName] are offered.
 */
class ArchiveAdapter(private val listener: Listener, private val nextSeasonName: String?) :
    ListAdapter<String, ArchiveAdapter.ArchiveViewHolder>(DIFF) {

    interface Listener {
        fun onWinterClickListener(year: String)
        fun onSpringClickListener(year: String)
        fun onSummerClickListener(year: String)
        fun onFallClickListener(year: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArchiveViewHolder(
        SeasonArchiveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener
    )

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int) {
        // This is -1 when nextSeasonName is null or not one of SEASONS, and then the first row
        // shows all four seasons too. With "Summer" it is 2, so the first row shows winter, spring
        // and summer.
        val seasons = SEASONS.indexOf(nextSeasonName)
        holder.bind(getItem(position), if (position == 0 && seasons >= 0) seasons else SEASONS.lastIndex)
    }

    class ArchiveViewHolder(val binding: SeasonArchiveItemBinding, private val listener: Listener) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The click listeners are set once per holder and read this field on each tap, so a
         * recycled holder reports the year it was last bound to.
         */
        var year = ""

        init {
            binding.winter.setOnClickListener { listener.onWinterClickListener(year) }
            binding.spring.setOnClickListener { listener.onSpringClickListener(year) }
            binding.summer.setOnClickListener { listener.onSummerClickListener(year) }
            binding.fall.setOnClickListener { listener.onFallClickListener(year) }
        }

        /** [lastSeason] is the index in [SEASONS] of the last season shown for this year. */
        fun bind(year: String, lastSeason: Int) {
            this.year = year
            binding.year.text = year
            listOf(binding.winter, binding.spring, binding.summer, binding.fall).forEachIndexed { i, button ->
                button.isVisible = i <= lastSeason
            }
        }
    }

    companion object {
        private val SEASONS = listOf("Winter", "Spring", "Summer", "Fall")
        private val DIFF = object : DiffUtil.ItemCallback<String>() {
            // A year string is both its own identity and its content, so a new list only inserts
            // or removes rows and never rebinds a changed one.
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }
}
