package com.meltavex.android.ui.browse

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.model.media.Series
import com.meltavex.android.util.view.setRoundCorner
import io.wax911.support.getLayoutInflater

/**
 * A row of anime covers and names; a tap on the cell or its cover hands the anime and the tapped
 * view to [onItemClick].
 */
class SeriesItemAdapter(
    val items: List<Series>,
    val onItemClick: (Series, View) -> Unit
) : RecyclerView.Adapter<SeriesItemAdapter.SeriesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SeriesViewHolder(AdapterSeriesBinding.inflate(parent.context.getLayoutInflater(), parent, false))

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class SeriesViewHolder(private val binding: AdapterSeriesBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(model: Series) {
            binding.badge.isGone = true
            binding.seriesImage.setRoundCorner()
            GlideApp.with(itemView).clear(binding.seriesImage)
            GlideApp.with(itemView)
                .load(model.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(binding.seriesImage)
            binding.seriesTitle.text = model.anime_name
            binding.seriesType.isGone = true
            binding.star.isGone = true
            binding.seriesRating.isGone = true
            binding.seriesYear.isGone = true
            binding.container.setOnClickListener { onItemClick(model, it) }
            binding.seriesImage.setOnClickListener { onItemClick(model, it) }
        }
    }
}
