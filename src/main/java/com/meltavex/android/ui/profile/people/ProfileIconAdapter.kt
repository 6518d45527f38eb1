/*
 * Shows the profile's info entries as text cells in a RecyclerView ListAdapter. Each InfoType's
 * value becomes the text of an inflated ProfileIconItemBinding root. Updates are diffed, so only
 * changed cells redraw.
 */
package com.meltavex.android.ui.profile.people

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.databinding.ProfileIconItemBinding

/**
 * The profile's info line: location, birth date, join date and points, one text cell each.
 */
class ProfileIconAdapter(val context: Context) :
    ListAdapter<InfoType, ProfileIconAdapter.Holder>(DiffCallback()) {

    class Holder(val binding: ProfileIconItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ProfileIconItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.root.text = getItem(position).value
    }

    private class DiffCallback : DiffUtil.ItemCallback<InfoType>() {
        /**
         * Two items are the same row when they share a class. A list should therefore hold at most
         * one entry of each type.
         */
        override fun areItemsTheSame(oldItem: InfoType, newItem: InfoType) =
            oldItem.javaClass == newItem.javaClass

        /**
         * Contents are compared with equals, so a changed value for the same type rebinds that
         * row.
         */
        override fun areContentsTheSame(oldItem: InfoType, newItem: InfoType) = oldItem == newItem
    }
}
