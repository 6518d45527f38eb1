// Stand-in for the PhotoEditor sample app's brush sheet (never published): a bottom sheet with
// colour swatches, opacity and size, each change reported to the listener.
package com.meltavex.android.ui.post.create.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class PropertiesBSFragment : BottomSheetDialogFragment() {

    interface Properties {
        fun onColorChanged(colorCode: Int)
        fun onOpacityChanged(opacity: Int)
        fun onShapeSizeChanged(shapeSize: Int)
    }

    protected var listener: Properties? = null

    fun setPropertiesChangeListener(properties: Properties?) {
        listener = properties
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addControls(this)
        }

    protected open fun addControls(sheet: LinearLayout) {
        val context = sheet.context
        sheet.addView(colorRow(context) { listener?.onColorChanged(it) })
        sheet.addView(labelledSeekBar(context, "Opacity", 100, 100) { listener?.onOpacityChanged(it) })
        sheet.addView(labelledSeekBar(context, "Size", 100, 25) { listener?.onShapeSizeChanged(it) })
    }
}
