/*
 * Wraps StaticLayout.Builder in a small builder with defaults of no added spacing, a multiplier of
 * 1, font padding included and normal alignment. Callers set only what differs from these
 * defaults, and build returns the StaticLayout.
 */
package com.meltavex.android.widget.read_more

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Lays text out in lines of a given width, as the widgets that measure text before showing it
 * need.
 */
object StaticLayoutCompat {

    class Builder(private val text: CharSequence, private val paint: TextPaint, private val width: Int) {
        private var spacingAdd = 0f
        private var spacingMult = 1f
        private var includePad = true
        private var alignment = Layout.Alignment.ALIGN_NORMAL

        fun setLineSpacing(add: Float, mult: Float) = apply {
            spacingAdd = add
            spacingMult = mult
        }

        fun setIncludePad(value: Boolean) = apply { includePad = value }

        fun setAlignment(value: Layout.Alignment) = apply { alignment = value }

        /**
         * A negative width is clamped to 0 before it reaches StaticLayout.Builder.
         */
        fun build(): StaticLayout =
            StaticLayout.Builder.obtain(text, 0, text.length, paint, maxOf(width, 0))
                .setAlignment(alignment)
                .setLineSpacing(spacingAdd, spacingMult)
                .setIncludePad(includePad)
                .build()
    }
}
