/*
 * Supplies a new ViewCountHelper on every invoke; nothing is cached between calls.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.ViewCountHelper

internal object ViewCountHelperProvider : () -> ViewCountHelper {
    override fun invoke(): ViewCountHelper {
        return ViewCountHelper()
    }
}
