/*
 * A fixed-height row holding a text label and an optional icon, both aligned to the right edge,
 * used by the bottom sheet for each list item. The constructor builds the two child views once.
 * setTextAndIcon then sets the text, shows or hides the icon, and picks padding based on whether
 * an icon is present and whether the large title style is used. Measuring always forces the row to
 * the full offered width and a height of 48 (converted by dp).
 */
package com.meltavex.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.meltavex.android.R
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr

@SuppressLint("ViewConstructor")
class BottomSheetCell
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): FrameLayout(context, attrs) {

    // Tinted by default with the iconColor theme attribute; setIconColor replaces that filter.
    val imageView: ImageView
    val textView: TextView

    init {
        background = Theme.getSelectorDrawable(context, false)

        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            colorFilter = PorterDuffColorFilter(
                getColorFromAttr(context, R.attr.iconColor),
                PorterDuff.Mode.MULTIPLY)
        }
        // The icon column, 56 wide, sits at the right edge; when an icon is shown, the text's
        // right padding keeps the label clear of it.
        addView(imageView, LayoutHelper.createFrame(56, 48, Gravity.RIGHT or Gravity.CENTER_VERTICAL))

        textView = TextView(context).apply {
            setLines(1)
            setSingleLine(true)
            gravity = Gravity.CENTER_HORIZONTAL
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(getColorFromAttr(context, android.R.attr.textColorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        }
        addView(textView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions are EXACTLY, so the parent's width mode is ignored and the row stays 48
        // tall whatever its children measure.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(48f.dp, MeasureSpec.EXACTLY))
    }

    fun setGravity(gravity: Int) {
        textView.gravity = gravity
    }

    fun setIconColor(color: Int) {
        imageView.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    // A resId of 0 means no icon. The image is made INVISIBLE, so it still takes up layout space,
    // and the text's right padding shrinks from 72 to the 16 or 21 used on the left. Example:
    // bigTitle with an icon gives the text 21 left and 72 right padding, plus 8 right padding on
    // the icon.
    fun setTextAndIcon(text: CharSequence?, @DrawableRes resId: Int, bigTitle: Boolean = false) {
        textView.text = text

        if (resId != 0) {
            imageView.setImageResource(resId)
            imageView.visibility = View.VISIBLE
            if (bigTitle) {
                textView.setPadding(21f.dp, 0, 72f.dp, 0)
                imageView.setPadding(0, 0, 8f.dp, 0)
            } else {
                textView.setPadding(16f.dp, 0, 72f.dp, 0)
                imageView.setPadding(0, 0, 0, 0)
            }
        } else {
            imageView.visibility = View.INVISIBLE
            if (bigTitle) {
                textView.setPadding(21f.dp, 0, 21f.dp, 0)
            } else {
                textView.setPadding(16f.dp, 0, 16f.dp, 0)
            }
        }
    }
}
