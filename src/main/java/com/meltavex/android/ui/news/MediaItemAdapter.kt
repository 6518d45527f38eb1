/*
 * Binds a fixed list of media items to cover cells. Every field of the series layout is hidden
 * except the title and the cover. Each bind loads the cover with Glide and installs one click
 * listener on both the cell and the cover.
 */
package com.meltavex.android.ui.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.model.meta.MediaItem
import com.meltavex.android.util.view.setRoundCorner

/**
 * A row of covers with their names; taps on the cell or its cover go to [onItemClick] with the
 * view tapped and the position.
 */
class MediaItemAdapter(
    val items: List<MediaItem>,
    val onItemClick: (MediaItem, View, Int) -> Unit
) : RecyclerView.Adapter<MediaItemAdapter.MediaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MediaViewHolder(
        AdapterSeriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.seriesTitle.text = item.name
        binding.badge.isGone = true
        binding.seriesType.isGone = true
        binding.star.isGone = true
        binding.seriesRating.isGone = true
        binding.seriesYear.isGone = true
        binding.seriesImage.setRoundCorner()
        // Clearing first cancels any load still pending for this recycled view, so a previous
        // item's cover cannot land on it.
        GlideApp.with(holder.itemView).clear(binding.seriesImage)
        // RESOURCE caches only the decoded, transformed image on disk, not the original download.
        GlideApp.with(holder.itemView).load(item.image).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop().into(binding.seriesImage)
        // The position is read when the tap happens, so it follows later moves in the list. The
        // item, however, is the one captured at bind time.
        val click = View.OnClickListener { onItemClick(item, it, holder.bindingAdapterPosition) }
        binding.container.setOnClickListener(click)
        binding.seriesImage.setOnClickListener(click)
    }

    override fun getItemCount() = items.size

    class MediaViewHolder(val binding: AdapterSeriesBinding) : RecyclerView.ViewHolder(binding.root)
}
