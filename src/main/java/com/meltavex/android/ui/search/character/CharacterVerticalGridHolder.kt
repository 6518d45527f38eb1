/*
 * Shows one character as a grid cell with its name, a favourite badge, a short-formatted love
 * count and a cropped avatar loaded through Glide. create inflates the layout, and the constructor
 * registers the click listeners once. bind then swaps the character those listeners act on, so a
 * recycled holder never needs its listeners set again.
 */
package com.meltavex.android.ui.search.character

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.CharacterGridItemBinding
import com.meltavex.android.model.media.Character
import com.meltavex.android.util.FormatUtil

class CharacterVerticalGridHolder private constructor(
    private val binding: CharacterGridItemBinding,
    onClick: (Character) -> Unit,
    onLongClick: (Character) -> Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * This is null until the first bind, so a click before then does nothing and a long click
     * returns false, leaving the event unconsumed.
     */
    private var currentCharacter: Character? = null

    init {
        itemView.setOnClickListener {
            currentCharacter?.let(onClick)
        }

        itemView.setOnLongClickListener {
            currentCharacter?.let(onLongClick) ?: false
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onClick: (Character) -> Unit,
            onLongClick: (Character) -> Boolean
        ): CharacterVerticalGridHolder {
            val binding = CharacterGridItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CharacterVerticalGridHolder(binding, onClick, onLongClick)
        }
    }

    fun bind(character: Character) {
        val context = binding.root.context
        currentCharacter = character
        binding.card.clipToOutline = true
        binding.name.text = character.character_name
        // Both views follow fav, which the paging source sets to true for every loaded character.
        binding.gradient2.isVisible = character.fav
        binding.heartContent.isVisible = character.fav
        binding.heartCount.text = FormatUtil.formatShortNumber(character.love_count)
        // Clearing first cancels any load still pending for the previous item on this recycled
        // view, so a late image cannot appear in the wrong cell.
        GlideApp.with(context).clear(binding.avatar)
        // RESOURCE caches the decoded, transformed image, and the transparent placeholder keeps
        // the avatar blank while it loads.
        GlideApp.with(context)
            .load(character.character_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .circleCrop()
            .centerCrop()
            .placeholder(android.R.color.transparent)
            .into(binding.avatar)
    }
}
