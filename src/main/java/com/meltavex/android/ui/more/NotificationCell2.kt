/*
 * A fixed-height row showing one right-aligned line of text with a tinted icon drawn at its right
 * end, a chevron on the left and an optional small dot in the theme's error color. setData fills
 * the text, icon and dot, and its showArrow flag turns on the bottom divider, which also adds 1dp
 * to the measured height and enables onDraw. Clicks on the inner container go to delegate, which
 * is read at click time, so it can be assigned after construction.
 */
package com.meltavex.android.ui.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class NotificationCell2(context: Context) : FrameLayout(context) {

    val container = FrameLayout(context)
    val textView = TextView(context)
    val handle = AppCompatImageView(context)
    val badge = View(context)

    private var needDivider = false

    interface NotificationCellDelegate {
        fun didPressClick()
    }

    init {

        container.apply {
            background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        }
        // The inner container fills the cell and carries both the ripple background and the click
        // listener, so the whole row reacts to a tap.
        addView(container, LayoutHelper.createFrame(-1, -1))

        textView.apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            typeface = ResourcesCompat.getFont(
                    context,
                    R.font.roboto_medium
            )
            setLines(1)
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            compoundDrawablePadding = AndroidUtilities.dp(29)
        }
        // The 48dp left margin keeps the text clear of the chevron (16dp to 40dp) and the dot
        // (40dp to 48dp).
        container.addView(textView, LayoutHelper.createFrame(-1, -1, Gravity.TOP or Gravity.RIGHT, 48f, 0f, 19f, 0f))

        handle.apply {
            colorFilter = PorterDuffColorFilter(context.getColorFromAttr(android.R.attr.textColorSecondary), PorterDuff.Mode.MULTIPLY)
            setImageResource(R.drawable.chevron_left)
        }
        container.addView(handle, LayoutHelper.createFrame(24, 24, Gravity.CENTER_VERTICAL or Gravity.LEFT, 16f, 0f, 0f, 0f))

        badge.apply {
            // The dot starts hidden and is shown only when setData gets showBadge = true.
            visibility = View.INVISIBLE
            background = Theme.createCircleDrawable(context.getColorFromAttr(R.attr.colorError))
        }
        container.addView(badge, LayoutHelper.createFrame(8, 8, Gravity.CENTER_VERTICAL or Gravity.LEFT, 40f, 0f, 0f, 0f))

        container.setOnClickListener {
            delegate?.didPressClick()
        }

    }

    /**
     * This runs only after setData has called setWillNotDraw(false), which happens when showArrow
     * is true. The line sits 1dp above the bottom, inside the extra 1dp that onMeasure adds.
     */
    override fun onDraw(canvas: Canvas) {
        if (needDivider) {
            canvas.drawLine(
                    0f,
                    (measuredHeight - 1.dpToPx).toFloat(),
                    measuredWidth.toFloat(),
                    (measuredHeight - 1.dpToPx).toFloat(),
                    Theme.dividerMorePaint
            )
        }
    }

    /**
     * The width spec is passed on as an exact size, and the height is forced to dp(54), or dp(55)
     * when the divider is on.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        AndroidUtilities.dp(54 + if (needDivider) 1 else 0),
                        MeasureSpec.EXACTLY
                )
        )
    }

    var delegate: NotificationCellDelegate? = null

    /**
     * Every call resets the dot, text, icon and divider state, so a reused cell keeps nothing from
     * its earlier data.
     */
    fun setData(
        text: String,
        iconRes: Int,
        showBadge: Boolean = false,
        showArrow: Boolean = false
    ) {
        if (showBadge) {
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.INVISIBLE
        }
        try {
            textView.text = text
            // mutate() keeps the SRC_IN tint from reaching other users of the same drawable
            // resource. A bad resource id throws, and the catch logs it, leaving the text already
            // set.
            val contactImage = ContextCompat.getDrawable(context, iconRes)?.mutate()
            contactImage?.colorFilter = PorterDuffColorFilter(
                context.getColorFromAttr(R.attr.colorOnSurface),
                PorterDuff.Mode.SRC_IN
            )
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, contactImage, null)
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }

        // needDivider is read by both onMeasure and onDraw.
        needDivider = showArrow
        setWillNotDraw(!showArrow)
    }
}
