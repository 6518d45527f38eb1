package com.meltavex.android.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A drawable made of a background and an icon drawn over its centre, as used for badges such
 * as the verified mark. The icon keeps its own (or a set) size unless full size is asked for;
 * a custom size fixes the size the whole drawable reports.
 */
class CombinedDrawable(
    val background: Drawable,
    val icon: Drawable
) : Drawable(), Drawable.Callback {

    private var customWidth = 0
    private var customHeight = 0
    private var iconWidth = 0
    private var iconHeight = 0
    private var fullSize = false

    init {
        background.callback = this
        icon.callback = this
    }

    fun setCustomSize(width: Int, height: Int) {
        customWidth = width
        customHeight = height
    }

    fun setIconSize(width: Int, height: Int) {
        iconWidth = width
        iconHeight = height
    }

    /** With full size the icon fills the whole bounds, as the background does. */
    fun setFullsize(value: Boolean) {
        fullSize = value
    }

    fun setFullSize(value: Boolean) = setFullsize(value)

    override fun draw(canvas: Canvas) {
        background.bounds = bounds
        background.draw(canvas)
        if (fullSize) {
            icon.bounds = bounds
        } else {
            val w = if (iconWidth != 0) iconWidth else icon.intrinsicWidth
            val h = if (iconHeight != 0) iconHeight else icon.intrinsicHeight
            val x = bounds.centerX() - w / 2
            val y = bounds.centerY() - h / 2
            icon.setBounds(x, y, x + w, y + h)
        }
        icon.draw(canvas)
    }

    override fun getIntrinsicWidth() = if (customWidth != 0) customWidth else background.intrinsicWidth

    override fun getIntrinsicHeight() = if (customHeight != 0) customHeight else background.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        background.alpha = alpha
        icon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun isStateful() = icon.isStateful || background.isStateful

    override fun onStateChange(state: IntArray): Boolean {
        background.state = state
        return icon.setState(state)
    }

    override fun invalidateDrawable(who: Drawable) = invalidateSelf()

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) = scheduleSelf(what, `when`)

    override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)
}
