/*
 * Fills one RecyclerView row from a Staff entry, setting the name and language text and loading
 * the avatar image through Glide.
 */
package com.meltavex.android.ui.anime.characters.details

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.VoiceActorItemBinding
import com.meltavex.android.model.media.Staff

class VoiceActorHolder(private val binding: VoiceActorItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(actor: Staff) {
        val ctx = binding.root.context

        binding.avatar.clipToOutline = true
        binding.name.text = actor.staff_name
        // Splits on commas and rejoins with a comma and space, so "Japanese,English" shows as
        // "Japanese, English"; a null language leaves the text null.
        binding.job.text = actor.staff_language?.split(",")?.joinToString(", ")

        // Cancels any Glide request still bound to this recycled view, so an earlier row's image
        // cannot land here.
        GlideApp.with(ctx).clear(binding.avatar)
        GlideApp.with(ctx)
            .load(actor.staff_image_url)
            .transition(DrawableTransitionOptions.withCrossFade(350))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(android.R.color.transparent)
            .into(binding.avatar)
    }
}
