/*
 * Turns hashtag matches in a bio into clickable, styled links. A TextWatcher added at construction
 * clears the text's character-style spans after every change and rescans the whole text with
 * AndroidUtilities.hashtagPattern, putting one private URLSpan subclass on each match. Tapping a
 * match opens HashtagActivity with the matched text, and the movement method is what delivers
 * those taps.
 */
package com.meltavex.android.ui.profile

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.meltavex.android.ui.post.hashtag.HashtagActivity
import com.meltavex.android.util.AndroidUtilities

class ProfileBioTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        // With a movement method, TextView keeps its text Spannable, which the cast in
        // onTextChanged needs, and passes taps to each span's onClick.
        movementMethod = LinkMovementMethod.getInstance()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // If the text is not Spannable, the watcher stops here and no links are added.
                val textBuilder = this@ProfileBioTextView.text as? Spannable ?: return
                val length = this@ProfileBioTextView.text.toString().length
                // Every CharacterStyle span is cleared, not only hashtag spans, so repeated scans
                // never stack links on the same tag. Any other styling on the text is lost too.
                val spans = textBuilder.getSpans(0, length, CharacterStyle::class.java)
                if (!spans.isNullOrEmpty()) {
                    for (span in spans) {
                        textBuilder.removeSpan(span)
                    }
                }
                val hashtagPattern = AndroidUtilities.hashtagPattern
                val matcher = hashtagPattern.matcher(textBuilder)
                // Each match, for example indices 4 to 10, gets one span over exactly that range.
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the link.
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    val url = matcher.group(0)!!
                    val hashtagSpan =
                        HashTagSpan(
                            url
                        )
                    textBuilder.setSpan(
                        hashtagSpan,
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * U+202E in the match becomes a space in the stored url, and onClick passes that url, not the
     * raw match.
     */
    private class HashTagSpan(url: String) : URLSpan(url.replace('\u202E', ' ')) {
        override fun onClick(widget: View) {
            widget.context.startActivity(HashtagActivity.newIntent(widget.context, url, ""))
        }

        /**
         * Keeps URLSpan's default drawing, then sets a fixed color and turns off underlining.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#1DA1F2")
            ds.isUnderlineText = false
        }
    }
}
