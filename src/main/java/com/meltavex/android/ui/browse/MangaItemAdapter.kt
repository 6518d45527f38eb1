/*
 * Shows a list of series cards in a RecyclerView, where each item is either an anime adaptation or
 * a related manga. onCreateViewHolder inflates the card layout and gives each holder a reference
 * back to this adapter. onBindViewHolder checks the item's runtime type and calls the matching
 * bind overload on the holder. Each bind loads the cover through Glide, fills the title and year,
 * hides the type, star and rating views, and wires taps to onItemClick with the item and its
 * position.
 */
package com.meltavex.android.ui.browse

import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.model.MangaAnimeAdaptation
import com.meltavex.android.model.RelatedManga
import com.meltavex.android.util.view.setRoundCorner

import io.wax911.support.getLayoutInflater

class MangaItemAdapter<T>(
        val items: List<T>,
        val onItemClick: (T, Int) -> Unit
) : RecyclerView.Adapter<MangaItemAdapter.MangaViewHolder<T>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MangaViewHolder<T> {
        return MangaViewHolder(
                AdapterSeriesBinding
                        .inflate(
                                parent.context.getLayoutInflater(), parent, false
                        ), this
        )
    }

    override fun onBindViewHolder(holder: MangaViewHolder<T>, position: Int) {
        // The overload is picked by the item's runtime type, because the type parameter T is
        // erased at runtime and cannot select it.
        when (val item = items[position]) {
            is MangaAnimeAdaptation -> holder.onBindViewHolder(item)
            is RelatedManga -> holder.onBindViewHolder(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The holder keeps the adapter so its click handlers can reach onItemClick.
     */
    class MangaViewHolder<T>(
            private val binding: AdapterSeriesBinding,
            val adapter: MangaItemAdapter<T>
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * Each helper routes a click on the given holder through its private click method.
             */
            fun onAdaptationClick(holder: MangaViewHolder<*>, model: MangaAnimeAdaptation) = holder.click(model)

            fun onMangaClick(holder: MangaViewHolder<*>, model: MangaAnimeAdaptation) = holder.click(model)

            fun onRelatedMangaClick(holder: MangaViewHolder<*>, model: RelatedManga) = holder.click(model)
        }

        /**
         * bindingAdapterPosition is read when the tap happens, so the reported index matches the
         * holder's place at that moment rather than when it was bound.
         */
        private fun click(model: Any) {
            adapter.onItemClick(model as T, bindingAdapterPosition)
        }

        fun onBindViewHolder(model: RelatedManga) {
            binding.badge.setRoundCorner()
            // The badge is shown only when relation_type is non-null; the text is assigned either
            // way.
            binding.badge.isVisible = model.relation_type != null
            binding.relationText.text = model.relation_type

            binding.seriesImage.setRoundCorner()
            // Clearing any pending request first keeps an earlier item's cover from loading into
            // this recycled view.
            GlideApp.with(itemView).clear(binding.seriesImage)
            GlideApp.with(itemView)
                    .load(model.manga_cover_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(binding.seriesImage)

            binding.seriesTitle.text = model.manga_name
            // These three are hidden on every bind, so a recycled view never keeps them visible.
            binding.seriesType.isGone = true
            binding.star.isGone = true
            binding.seriesRating.isGone = true
            binding.seriesYear.text = model.manga_release_year
            // A null or empty year, such as "", hides the year view.
            binding.seriesYear.isVisible = !model.manga_release_year.isNullOrEmpty()
            // Listeners are set again on each bind, so they capture this model rather than one the
            // holder showed earlier.
            binding.container.setOnClickListener {
                adapter.onItemClick(model as T, bindingAdapterPosition)
            }
            binding.seriesImage.setOnClickListener {
                adapter.onItemClick(model as T, bindingAdapterPosition)
            }
        }

        /**
         * Follows the same steps as the related-manga bind, using the anime fields and leaving the
         * badge untouched.
         */
        fun onBindViewHolder(model: MangaAnimeAdaptation) {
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
            binding.seriesYear.text = model.anime_release_year
            binding.seriesYear.isVisible = !model.anime_release_year.isNullOrEmpty()
            binding.container.setOnClickListener {
                adapter.onItemClick(model as T, bindingAdapterPosition)
            }
            binding.seriesImage.setOnClickListener {
                adapter.onItemClick(model as T, bindingAdapterPosition)
            }
        }
    }
}
