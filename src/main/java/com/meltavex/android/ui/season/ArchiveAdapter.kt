package com.meltavex.android.ui.season

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.databinding.SeasonArchiveItemBinding

/**
 * One row per year with its four seasons. In the first row (the current year) the seasons after
 * nextSeasonName have not started yet, so they are hidden.
 */
class ArchiveAdapter(
    private val listener: Listener,
    private val nextSeasonName: String?
) : ListAdapter<String, ArchiveAdapter.ArchiveViewHolder>(YearDiff) {

    interface Listener {
        fun onWinterClickListener(year: String)
        fun onSpringClickListener(year: String)
        fun onSummerClickListener(year: String)
        fun onFallClickListener(year: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArchiveViewHolder =
        ArchiveViewHolder(SeasonArchiveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ArchiveViewHolder, position: Int) {
        val year = getItem(position)
        val binding = holder.binding
        binding.year.text = year
        binding.winter.setOnClickListener { listener.onWinterClickListener(year) }
        binding.spring.setOnClickListener { listener.onSpringClickListener(year) }
        binding.summer.setOnClickListener { listener.onSummerClickListener(year) }
        binding.fall.setOnClickListener { listener.onFallClickListener(year) }
        val last = if (position == 0) SEASONS.indexOfFirst { it.equals(nextSeasonName, true) } else -1
        listOf(binding.winter, binding.spring, binding.summer, binding.fall).forEachIndexed { index, button ->
            button.visibility = if (last != -1 && index > last) View.INVISIBLE else View.VISIBLE
        }
    }

    class ArchiveViewHolder(val binding: SeasonArchiveItemBinding) : RecyclerView.ViewHolder(binding.root)

    private object YearDiff : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }

    private companion object {
        val SEASONS = listOf("Winter", "Spring", "Summer", "Fall")
    }
}
