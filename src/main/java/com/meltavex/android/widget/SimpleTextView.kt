package com.meltavex.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line label, cut with an ellipsis (or faded out at its end) when too long, with an
 * optional drawable before its text.
 */
open class SimpleTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var replacedDrawable: Drawable? = null
    private var replacedText: String? = null

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
    }

    /** The size in dp. */
    fun setTextSize(size: Int) = setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())

    fun setLeftDrawable(drawable: Drawable?) {
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawables(drawable, null, null, null)
    }

    /** Fades the end of a too long text out instead of cutting it with an ellipsis. */
    fun setEllipsizeByGradient(value: Boolean, forceRtl: Boolean?) {
        ellipsize = if (value) null else TextUtils.TruncateAt.END
        isHorizontalFadingEdgeEnabled = value
        forceRtl?.let { textDirection = if (it) TEXT_DIRECTION_RTL else TEXT_DIRECTION_INHERIT }
    }

    /** Shows [drawable] in place of each [text] in the label; nulls show the text as it is. */
    fun replaceTextWithDrawable(drawable: Drawable?, text: String?) {
        replacedDrawable = drawable
        replacedText = text
        setText(getText()?.toString(), BufferType.NORMAL)
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val drawable = replacedDrawable
        val target = replacedText
        if (text == null || drawable == null || target.isNullOrEmpty() || !text.contains(target)) {
            super.setText(text, type)
            return
        }
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val spannable = SpannableString(text)
        var start = text.indexOf(target)
        while (start >= 0) {
            spannable.setSpan(ImageSpan(drawable), start, start + target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(target, start + target.length)
        }
        super.setText(spannable, type)
    }
}
