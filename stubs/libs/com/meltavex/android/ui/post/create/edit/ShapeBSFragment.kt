// Stand-in for the PhotoEditor sample app's shape sheet (never published): the brush sheet's
// controls plus a row of the served PhotoEditor library's shapes; a tap reports the shape.
package com.meltavex.android.ui.post.create.edit

import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import ja.burhanrashid52.photoeditor.shape.ShapeType

class ShapeBSFragment : PropertiesBSFragment() {

    interface Properties : PropertiesBSFragment.Properties {
        fun onShapePicked(shapeType: ShapeType?)
    }

    private val shapes = listOf(
        "Brush" to { ShapeType.Brush }, "Line" to { ShapeType.Line }, "Oval" to { ShapeType.Oval },
        "Rectangle" to { ShapeType.Rectangle }, "Arrow" to { ShapeType.Arrow() },
    )

    override fun addControls(sheet: LinearLayout) {
        val context = sheet.context
        val row = LinearLayout(context)
        for ((name, shape) in shapes) {
            row.addView(TextView(context).apply {
                text = name
                setPadding(context.dp(16), context.dp(12), context.dp(16), context.dp(12))
                setOnClickListener { (listener as? Properties)?.onShapePicked(shape()) }
            })
        }
        sheet.addView(HorizontalScrollView(context).apply { addView(row) })
        super.addControls(sheet)
    }
}
