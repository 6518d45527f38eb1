// Stand-in for the PhotoEditor sample app's filter list (never published): one labelled cell
// per filter of the served PhotoEditor library; a tap reports the filter.
package com.meltavex.android.ui.post.create.edit

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.burhanrashid52.photoediting.filters.FilterListener
import ja.burhanrashid52.photoeditor.PhotoFilter

class FilterViewAdapter(private val filterListener: FilterListener) : RecyclerView.Adapter<FilterViewAdapter.ViewHolder>() {
    private val filters = PhotoFilter.values()

    class ViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(labelCell(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = filters[position]
        holder.label.text = filter.name.lowercase().replace('_', ' ')
        holder.label.setOnClickListener { filterListener.onFilterSelected(filter) }
    }

    override fun getItemCount() = filters.size
}
