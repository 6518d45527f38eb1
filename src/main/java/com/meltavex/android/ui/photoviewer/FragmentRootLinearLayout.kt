package com.meltavex.android.ui.photoviewer

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.LinearLayout

/**
 * The photo viewer's overlay: a vertical layout kept below the status bar by padding, so its
 * toolbar stays clear of it when the viewer is drawn full screen.
 */
class FragmentRootLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        @Suppress("DEPRECATION")
        setPadding(paddingLeft, insets.systemWindowInsetTop, paddingRight, paddingBottom)
        return insets
    }
}
