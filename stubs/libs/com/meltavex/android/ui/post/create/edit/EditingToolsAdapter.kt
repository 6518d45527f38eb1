// Stand-in for the PhotoEditor sample app's tool list (never published): one labelled cell per
// tool, crop only when enabled; a tap reports the tool.
package com.meltavex.android.ui.post.create.edit

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.burhanrashid52.photoediting.tools.ToolType

class EditingToolsAdapter(private val onItemSelected: OnItemSelected, enableCrop: Boolean) :
    RecyclerView.Adapter<EditingToolsAdapter.ViewHolder>() {

    interface OnItemSelected {
        fun onToolSelected(toolType: ToolType?)
    }

    private val tools = ToolType.values().filter { enableCrop || it != ToolType.CROP }

    class ViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(labelCell(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tool = tools[position]
        holder.label.text = tool.name.lowercase().replaceFirstChar { it.uppercase() }
        holder.label.setOnClickListener { onItemSelected.onToolSelected(tool) }
    }

    override fun getItemCount() = tools.size
}
