package com.meltavex.android.widget.read_more

import android.content.Context
import android.util.AttributeSet

/** The [ReadMoreTextView] that layouts declare: collapsible, three lines when collapsed. */
class ReadMoreTextViewXml @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ReadMoreTextView(context, attrs, true, 3)
