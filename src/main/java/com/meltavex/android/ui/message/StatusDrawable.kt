package com.meltavex.android.ui.message

import android.graphics.drawable.Drawable

/**
 * An animated status mark shown before the chat subtitle, e.g. the typing dots. start and stop
 * run and halt the animation; setColor tints it.
 */
abstract class StatusDrawable : Drawable() {
    abstract fun start()
    abstract fun stop()
    abstract fun setColor(color: Int)
}
