/*
 * Shows one manga row with its title, its cover and exactly one of the add and remove buttons,
 * chosen by isInCustomList. Button clicks pass the bound item and its current adapter position to
 * the listener. After an add or remove, the caller can use setMangaStatus to flip the buttons and
 * the item's flag without a rebind. bind must run before any click, because the click handlers
 * read the lateinit manga.
 */
package com.meltavex.android.ui.customlist.details.add

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AddAnimeHolderBinding
import com.meltavex.android.model.MangaPagingItem

class MangaAddAnimeHolder(
    view: View,
    val listener: MangaAddAnimeAdapter.Listener
) : RecyclerView.ViewHolder(view) {


    private val binding = AddAnimeHolderBinding.bind(view)
    /**
     * This is set only in bind; a click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var manga: MangaPagingItem


    fun bind(manga: MangaPagingItem) {
        this.manga = manga
        binding.mangaTitle.text = manga.manga_name

        binding.add.visibility = if (manga.isInCustomList) View.GONE else View.VISIBLE
        binding.remove.visibility = if (manga.isInCustomList) View.VISIBLE else View.GONE

        // Clearing first cancels any load still running for the item this recycled view showed
        // before, so an old cover cannot land on this row.
        GlideApp.with(itemView.context).clear(binding.cover)
        GlideApp.with(itemView.context)
            .load(manga.manga_cover_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(android.R.color.transparent)
            .into(binding.cover)

    }

    /**
     * This changes the flag on the bound item object itself, so a later bind of that same object
     * shows the same button.
     */
    fun setMangaStatus(isAdded: Boolean) {
        if (isAdded) {
            binding.remove.visibility = View.VISIBLE
            binding.add.visibility = View.GONE
            manga.isInCustomList = true
        } else {
            binding.remove.visibility = View.GONE
            binding.add.visibility = View.VISIBLE
            manga.isInCustomList = false
        }
    }

    init {
        // bindingAdapterPosition is read at click time and is passed unchanged, even when it is
        // RecyclerView.NO_POSITION (-1) during a removal.
        binding.add.setOnClickListener { listener.mangaAdd(manga, bindingAdapterPosition) }
        binding.remove.setOnClickListener {
            listener.mangaRemove(
                manga,
                bindingAdapterPosition
            )
        }
    }
}
