/*
 * Shows a section heading: medium-weight text in the theme's secondary color, ellipsized at the
 * end, and below it an optional smaller SimpleTextView when text2 is true. The view marks itself
 * as an accessibility heading and also flags its collection item info as a heading. Its height
 * wraps its content, and the heading's minimum height comes from height2 minus the top margin.
 * setEnabled dims or restores the heading, either at once or through an animator that the caller
 * runs.
 */
package com.meltavex.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr

import java.util.ArrayList

/**
 * A header view.
 *
 * @param context The Context the view is running in, through which it can
 *              access the current theme, resources, etc.
 * @param padding The header start/end padding in dp.
 * @param topMargin The header top margin in dp.
 * @param text2 [Boolean] whether a second line of text is added below the header.
 */

@SuppressLint("ViewConstructor")
class HeaderCell(
    context: Context,
    padding: Int,
    topMargin: Int,
    text2: Boolean,
) : FrameLayout(context) {

    /**
     * Defaults are 21 dp side padding, a 15 dp top margin and no second line.
     */
    constructor(context: Context) : this(context, 21, 15, false)

    constructor(context: Context, padding: Int) : this(context, padding, 15, false)

    private var height2 = 40

    val textView: TextView = TextView(context)
    var textView2: SimpleTextView? = null

    init {

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        textView.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = 21
        // With the default height2 of 40 and a top margin of 15, the heading is at least 25 dp
        // tall, so margin plus text span 40 dp.
        textView.minHeight = AndroidUtilities.dp((height2 - topMargin).toFloat())
        textView.setTextColor(context.getColorFromAttr(R.attr.colorSecondary))
        addView(
            textView,
            LayoutHelper.createFrame(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.TOP or Gravity.RIGHT,
                padding.toFloat(),
                topMargin.toFloat(),
                padding.toFloat(),
                0f
            )
        )

        if (text2) {
            textView2 = SimpleTextView(context, null).apply {
                setTextSize(13)
                setGravity(Gravity.TOP or Gravity.LEFT)
            }
            // The second line sits 21 dp from the top, whatever topMargin is.
            addView(
                textView2,
                LayoutHelper.createFrame(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.TOP or Gravity.LEFT,
                    padding.toFloat(),
                    21f,
                    padding.toFloat(),
                    0f,
                )
            )
        }

        ViewCompat.setAccessibilityHeading(this, true)

    }

    @SuppressLint("WrongConstant")
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)

        // Rebuilds the item info with the same row and column values and the heading flag set; a
        // node without collection item info is left as it is.
        info.collectionItemInfo?.let {
           info.collectionItemInfo = AccessibilityNodeInfo.CollectionItemInfo.obtain(
               it.rowIndex, it.rowSpan, it.columnIndex, it.columnSpan, true,
           )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width takes the parent's size exactly, and the unspecified height lets the cell grow to
        // fit its children.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )
    }

    fun setEnabled(value: Boolean, animators: ArrayList<Animator>?) {
        // With a list, the alpha animator is only added and not started, so the caller runs it
        // along with others; without a list the alpha changes at once, and 0.5 dims a disabled
        // heading.
        if (animators != null) {
            animators.add(
                ObjectAnimator.ofFloat(
                    textView,
                    "alpha",
                    if (value) 1.0f else 0.5f,
                ),
            )
        } else {
            textView.alpha = if (value) 1.0f else 0.5f
        }
    }

    fun setHeight(value: Int) {
        height2 = value
        // The top margin is read back from the layout params, already in pixels, so the heading
        // plus its margin spans value dp.
        textView.minHeight = AndroidUtilities.dp(value.toFloat()) - (textView.layoutParams as FrameLayout.LayoutParams).topMargin
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setText2(text: CharSequence?) {
        // Does nothing when the cell was built without a second line.
        textView2?.let {
            it.setText(text)
        }
    }

}
