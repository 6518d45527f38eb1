package com.meltavex.android.util

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

// Right-to-left override characters are replaced in the link target
open class URLSpanNoUnderline(val url: String?) : URLSpan(url?.replace('\u202E', ' ')) {
    /**
     * This replaces URLSpan's default action, so a click opens nothing.
     */
    override fun onClick(widget: View) {
        getURL()
    }

    final override fun updateDrawState(p: TextPaint) {
        // These are captured before super, which sets the paint color to the link color.
        val originalLinkColor = p.linkColor
        val originalColor = p.color
        super.updateDrawState(p)

        // Underline the link only when its color matches the text color
        val sameLinkAndUrlColor = originalLinkColor == originalColor
        p.isUnderlineText = sameLinkAndUrlColor
    }
}
