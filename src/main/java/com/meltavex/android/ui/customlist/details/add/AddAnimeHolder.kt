package com.meltavex.android.ui.customlist.details.add

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AddAnimeHolderBinding
import com.meltavex.android.model.media.Series

/**
 * One anime in the add screen, with the add button, or the remove button once it is in the list.
 */
class AddAnimeHolder(
    view: View,
    val listener: AddAnimeAdapter.Listener
) : RecyclerView.ViewHolder(view) {

    private val binding = AddAnimeHolderBinding.bind(view)
    private lateinit var anime: Series
    private var isAdded = false

    fun bind(anime: Series) {
        this.anime = anime
        setAnimeStatus(false)
        binding.mangaTitle.text = anime.anime_name
        GlideApp.with(itemView.context).clear(binding.cover)
        GlideApp.with(itemView.context)
            .load(anime.anime_cover_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(android.R.color.transparent)
            .into(binding.cover)
    }

    /** Shows remove for a title now in the list and add for one that is not. */
    fun setAnimeStatus(isAdded: Boolean) {
        this.isAdded = isAdded
        binding.add.visibility = if (isAdded) View.GONE else View.VISIBLE
        binding.remove.visibility = if (isAdded) View.VISIBLE else View.GONE
    }

    fun onClick(view: View?) {
        if (view?.id == R.id.add) listener.add(anime, bindingAdapterPosition)
        else listener.remove(anime, bindingAdapterPosition)
    }

    init {
        binding.add.setOnClickListener { onClick(it) }
        binding.remove.setOnClickListener { onClick(it) }
    }
}
