/*
 * Keeps the caller's full text, and when the view is collapsible and not expanded it shows a
 * trimmed copy that fits collapsedLines lines and ends with a tappable link. setText records each
 * text set from outside as the full text. After a normal measure, onMeasure lays out the full text
 * at the content width; if it runs longer, it builds the trimmed copy and sets it with trimming
 * raised, so the full text is kept. trimmedFrom and trimmedWidth remember which text and width the
 * copy was made for. Tapping the link calls setExpanded(true), which shows the full text again.
 */
package com.meltavex.android.widget.read_more

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.meltavex.android.R

/**
 * A text that, when [collapsible], shows at most [collapsedLines] lines followed by a "more"
 * link; tapping the link shows the whole text.
 */
open class ReadMoreTextView(
    context: Context,
    attrs: AttributeSet?,
    private val collapsible: Boolean,
    private val collapsedLines: Int
) : AppCompatTextView(context, attrs) {

    constructor(context: Context, collapsible: Boolean, collapsedLines: Int = 3) :
            this(context, null, collapsible, collapsedLines)

    private var fullText: CharSequence? = null
    private var expanded = false
    /**
     * This flag is raised only while onMeasure sets the trimmed copy, so setText then leaves
     * fullText and trimmedFrom alone.
     */
    private var trimming = false
    private var trimmedFrom: CharSequence? = null
    private var trimmedWidth = 0

    init {
        fullText = text
        // The "more" link needs a movement method to be tapped.
        if (collapsible && movementMethod == null) movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!trimming) {
            fullText = text
            trimmedFrom = null
        }
        super.setText(text, type)
    }

    /** A collapsed text shows its first lines again; an expanded one all of it. */
    fun setExpanded(value: Boolean) {
        expanded = value
        setText(fullText, BufferType.NORMAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val full = fullText ?: return
        val width = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (!collapsible || expanded || width <= 0) return
        // The collapsed text on show is already the one for this text and width.
        if (full === trimmedFrom && width == trimmedWidth) return
        val layout = layoutOf(full, width)
        if (layout.lineCount <= collapsedLines) {
            // The text now fits, but a copy trimmed at a narrower width may still be on show. The
            // full text is put back, which also clears trimmedFrom, and the view is measured
            // again.
            if (trimmedFrom === full) {
                setText(full, BufferType.NORMAL)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
            return
        }
        var end = layout.getLineEnd(collapsedLines - 1)
        var shown = collapsedText(full, end)
        // The cut starts at the end of the last allowed line and moves back one character at a
        // time until the copy, with its ellipsis and link, also fits. With 3 lines, if the third
        // line ends at 120 but the added link wraps, end drops to 119, 118 and so on.
        while (end > 0 && layoutOf(shown, width).lineCount > collapsedLines) {
            end--
            shown = collapsedText(full, end)
        }
        trimming = true
        setText(shown, BufferType.SPANNABLE)
        trimming = false
        trimmedFrom = full
        trimmedWidth = width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun layoutOf(text: CharSequence, width: Int) =
        StaticLayoutCompat.Builder(text, paint, width)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()

    private fun collapsedText(full: CharSequence, end: Int): CharSequence {
        val more = context.getString(R.string.label_more)
        return SpannableStringBuilder(full.subSequence(0, end).trimEnd()).append("… ").apply {
            val start = length
            append(more)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = setExpanded(true)

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = currentTextColor
                    ds.alpha = 0x99
                }
            }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
