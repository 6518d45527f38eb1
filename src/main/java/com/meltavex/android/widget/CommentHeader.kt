/*
 * update() builds a SpannableStringBuilder from the comment's owner and comment fields and sets it
 * as the text. The init block fixes the size and colour, a single ellipsized line, and
 * right-aligned gravity.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.util.lang.TimeUtil
import io.wax911.support.getColorFromAttr

/**
 * The one-line head of a comment: its writer's name in bold, then how long ago it was written,
 * and a mark when it was edited.
 */
class CommentHeader(context: Context) : AppCompatTextView(context) {

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        // Gravity.RIGHT, rather than END, keeps the text on the right in either layout direction.
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    }

    fun update(comment: PostCommentModel) {
        val text = SpannableStringBuilder(comment.owner.user_full_name ?: "")
        text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // start marks where the name ends, so the secondary colour covers the time and the edited
        // mark but not the name. A null name gives an empty bold span and a start of 0.
        val start = text.length
        text.append(" · ").append(TimeUtil.formatTime(comment.comment.comment_created_at))
        if (comment.comment.is_edited == 1) text.append(" · ").append("(معدل)")
        text.setSpan(
            ForegroundColorSpan(context.getColorFromAttr(android.R.attr.textColorSecondary)),
            start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setText(text)
    }
}
