/*
 * Edit text that hands pre-IME key events to a required callback and reports selection changes to
 * an optional listener. recolorize restyles the current text in place, and replaceWithText swaps a
 * range for new text and moves the cursor to the end of it.
 */
package com.meltavex.android.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.URLUtil

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.util.PatternsCompat

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.URLSpanUserMention

import io.wax911.support.getCompatColor

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Extension of [AppCompatEditText] that forwards pre-IME key events
 * and selection changes to callbacks.
 */
class ImeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    /**
     * Must be assigned before the first pre-IME key event, because reading it unassigned throws.
     * Its return value decides whether the event is consumed.
     */
    lateinit var onKeyPreImeAction: (Int, KeyEvent?) -> Boolean
    var onSelectionChangeListener: ((start: Int, end: Int) -> Unit)? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        return onKeyPreImeAction.invoke(keyCode, event)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        onSelectionChangeListener?.invoke(selStart, selEnd)
    }

    fun recolorize() {

        // Text that is not spannable cannot hold colors, so it is left untouched.
        if (text !is Spannable) {
            return
        }

        val spannable = text as Spannable
        val len = text.toString().length
        val spans = spannable.getSpans(0, len, CharacterStyle::class.java)
        if (spans != null && spans.isNotEmpty()) {
            for (i in spans) {
                // Every character style except user mentions is cleared, so colors from an earlier
                // pass do not stay on text that no longer matches.
                if (i !is URLSpanUserMention) {
                    spannable.removeSpan(i)
                }
            }
        }

        var matcher = AndroidUtilities.hashtagPattern.matcher(spannable)
        while (matcher.find()) {
            val color: Int = R.color.blue_post
            val start = matcher.start()
            val end = matcher.end()
            spannable.setSpan(
                ForegroundColorSpan(context.getCompatColor(color)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }

        matcher = PatternsCompat.WEB_URL.matcher(spannable)
        while (matcher.find()) {
            val color = R.color.blue_post
            val start = matcher.start()
            val end = matcher.end()
            val url = spannable.subSequence(start, end).toString()
            // WEB_URL also matches bare domains, but only matches with an http or https scheme, as
            // checked by isNetworkUrl, get colored.
            if (URLUtil.isNetworkUrl(url)) {
                spannable.setSpan(
                    ForegroundColorSpan(context.getCompatColor(color)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }

    }

    fun replaceWithText(start: Int, len: Int, text: CharSequence) {
        // Works on a copy that keeps the existing spans. For start 2, len 3 and text "ab", the
        // characters at 2 to 4 are replaced and the cursor lands at 4. An out-of-range range makes
        // the copy throw before setText runs, so the exception is only logged and the text stays
        // unchanged.
        try {
            val builder = SpannableStringBuilder(getText())
            builder.replace(start, start + len, text)
            setText(builder)
            setSelection(start + text.length)
        } catch (e: Exception) {
            logcat(LogPriority.DEBUG) { e.asLog() }
        }
    }

}
