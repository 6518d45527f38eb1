/*
 * Text view kept to a single line that ends overflowing text with an ellipsis, usable from code or
 * XML.
 */
package com.meltavex.android.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SingleLineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
    }
}
