package com.meltavex.android.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.meltavex.android.util.system.dpToPx

/**
 * Keeps bars that are drawn under the system bars (full-screen viewers and editors) clear of
 * them.
 */
object DecorUtils {

    /**
     * Gives [view] its height of [heightDp] plus the system bar it sits against: the status bar
     * for a view in the upper half of its parent, the navigation bar for one in the lower half,
     * as padding on that side.
     */
    @JvmStatic
    fun padding(view: View, heightDp: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val parent = v.parent as? View
            val atBottom = parent != null && parent.height > 0 && v.top + v.height / 2 > parent.height / 2
            val inset = if (atBottom) bars.bottom else bars.top
            v.setPadding(bars.left, if (atBottom) 0 else inset, bars.right, if (atBottom) inset else 0)
            v.layoutParams = v.layoutParams?.apply { height = heightDp.dpToPx + inset }
            insets
        }
    }

    /**
     * Calls [block] each time the system bars are shown or hidden.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun onInsetsChanged(view: View, block: () -> Unit) {
        view.setOnSystemUiVisibilityChangeListener { block() }
    }
}
