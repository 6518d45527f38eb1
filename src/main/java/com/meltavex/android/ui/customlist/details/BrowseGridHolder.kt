/*
 * Binds either an anime Series or a manga paging item into one grid cell of a custom list, showing
 * only a title and a cover. Both bind paths end in the same private image loader, which hides the
 * cell's badge, type, star, rating and year views before loading the cover.
 */
package com.meltavex.android.ui.customlist.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.base.holder.BrowseHolder

/**
 * One title of a custom list in the grid: its cover and its name.
 */
class BrowseGridHolder(private val binding: AdapterSeriesBinding) : BrowseHolder(binding.root) {

    override fun setImage(anime: Series) = setImage(anime.anime_cover_image_url)

    override fun bind(anime: Series) {
        binding.seriesTitle.text = anime.anime_name
        setImage(anime)
    }

    fun bind(manga: MangaPagingItem) {
        binding.seriesTitle.text = manga.manga_name
        setImage(manga.manga_cover_url)
    }

    private fun setImage(url: String?) {
        binding.badge.isGone = true
        binding.seriesType.isGone = true
        binding.star.isGone = true
        binding.seriesRating.isGone = true
        binding.seriesYear.isGone = true
        // Clearing before loading drops any request still pending from this recycled holder's
        // previous item, so an old cover cannot land in the cell.
        GlideApp.with(itemView).clear(binding.seriesImage)
        GlideApp.with(itemView).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(binding.seriesImage)
    }

    companion object {
        fun create(parent: ViewGroup) =
            BrowseGridHolder(AdapterSeriesBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
