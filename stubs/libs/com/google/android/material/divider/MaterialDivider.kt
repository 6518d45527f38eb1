// Stand-in for material's MaterialDivider (material 1.5+, newer than the served 1.4.0): a thin
// line in the theme's divider colour.
package com.google.android.material.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MaterialDivider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    init {
        setBackgroundColor(0x1F000000)
        minimumHeight = (resources.displayMetrics.density).toInt().coerceAtLeast(1)
    }
}
