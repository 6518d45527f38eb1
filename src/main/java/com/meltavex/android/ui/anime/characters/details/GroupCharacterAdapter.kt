/*
 * An adapter that puts each CharacterGroup into a CharacterGroupCell. Every cell it creates gets a
 * callback, and tapping the cell opens the group details screen with the tapped group's id and
 * name.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.model.media.CharacterGroup
import com.meltavex.android.ui.anime.characters.details.group.GroupCharacterDetailsActivity
import com.meltavex.android.widget.RecyclerListView

class GroupCharacterAdapter constructor(val context: Context, var items: List<CharacterGroup>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int { return items.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as CharacterGroupCell).setData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lambda's parameter is the group the cell passes back when tapped.
        return RecyclerListView.Holder(CharacterGroupCell(context) { context.startActivity(
                GroupCharacterDetailsActivity.newIntent(context, it.group_id, it.group_name))
        })
    }

}
