// Stand-in for the PhotoEditor sample app's colour swatch adapter (never published): one square
// swatch a colour; a click reports the swatch's colour to the listener.
package com.meltavex.android.ui.post.create.edit

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ColorPickerAdapter(val colorPickerColors: List<Int>) : RecyclerView.Adapter<ColorPickerAdapter.ViewHolder>() {

    interface OnColorPickerClickListener {
        fun onColorPickerClickListener(colorCode: Int)
    }

    var onColorPickerClickListener: OnColorPickerClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val size = (40 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setBackgroundColor(colorPickerColors[position])
        holder.itemView.setOnClickListener { onColorPickerClickListener?.onColorPickerClickListener(colorPickerColors[position]) }
    }

    override fun getItemCount() = colorPickerColors.size
}
