/*
 * Binds each Series in a fixed list to an inflated row: the holder clears and reloads the cover
 * through Glide, fills the text fields and attaches click listeners to both the card and the
 * cover. A click goes from the holder's listener through the companion's onItemClick to the
 * adapter's onItemClick, so each holder keeps a reference to its adapter rather than to the
 * lambda.
 */
package com.meltavex.android.ui.browse

import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.model.media.Series
import com.meltavex.android.util.view.setRoundCorner

import io.wax911.support.getLayoutInflater

/**
 * Row of anime covers (a title page's related anime). Taps on the card or the cover report the
 * series and the tapped view.
 */
class SeriesItemAdapter(
        val items: List<Series>,
        val onItemClick: (Series, View) -> Unit
) : RecyclerView.Adapter<SeriesItemAdapter.SeriesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeriesViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, and passing the parent
        // still gives the root layout params from it. The adapter is handed to the holder so its
        // listeners can reach onItemClick.
        return SeriesViewHolder(AdapterSeriesBinding.inflate(parent.context.getLayoutInflater(), parent, false), this)
    }

    override fun onBindViewHolder(holder: SeriesViewHolder, position: Int) {
        holder.onBindViewHolder(items[position])
    }

    override fun getItemCount(): Int = items.size

    class SeriesViewHolder(
            private val binding: AdapterSeriesBinding,
            val adapter: SeriesItemAdapter
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBindViewHolder(model: Series) {
            binding.badge.isVisible = false
            binding.seriesImage.setRoundCorner()
            // Clearing an earlier request on this recycled view keeps a cover from a previous bind
            // from landing on this row.
            GlideApp.with(itemView).clear(binding.seriesImage)
            GlideApp.with(itemView)
                    .load(model.anime_cover_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(binding.seriesImage)
            binding.seriesTitle.text = model.anime_name
            binding.seriesType.text = model.anime_type
            binding.seriesRating.text = model.anime_rating
            binding.seriesYear.text = model.anime_release_year
            // A null or empty year hides the field entirely.
            binding.seriesYear.isVisible = !model.anime_release_year.isNullOrEmpty()
            // Listeners are replaced on each bind, so a recycled row reports the model it now
            // shows.
            binding.container.setOnClickListener { onItemClick(this, model, it) }
            binding.seriesImage.setOnClickListener { onItemClick(this, model, it) }
        }

        companion object {
            fun onItemClick(holder: SeriesViewHolder, model: Series, view: View) {
                holder.adapter.onItemClick(model, view)
            }
        }
    }
}
