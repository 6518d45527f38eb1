/*
 * Shows a list of Staff voice actors in a RecyclerView, inflating one VoiceActorItemBinding per
 * row and passing each tapped Staff to onClick. Lists submitted through ListAdapter are diffed by
 * staff_id for identity and by equality for content, so only changed rows rebind.
 */
package com.meltavex.android.ui.anime.characters.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.meltavex.android.databinding.VoiceActorItemBinding
import com.meltavex.android.model.media.Staff

class VoiceActorAdapter(
    val onClick: (Staff) -> Unit
) : ListAdapter<Staff, VoiceActorHolder>(DiffCallback()) {

    override fun onBindViewHolder(holder: VoiceActorHolder, position: Int) {
        val staff = getItem(position)
        // The listener is set again on every bind so a recycled holder reports its current item.
        holder.itemView.setOnClickListener { onClick(staff) }
        holder.bind(staff)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceActorHolder {
        return VoiceActorHolder(
            VoiceActorItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    private class DiffCallback : DiffUtil.ItemCallback<Staff>() {
        override fun areItemsTheSame(oldItem: Staff, newItem: Staff): Boolean {
            return oldItem.staff_id == newItem.staff_id
        }

        override fun areContentsTheSame(oldItem: Staff, newItem: Staff): Boolean {
            return oldItem == newItem
        }
    }
}
