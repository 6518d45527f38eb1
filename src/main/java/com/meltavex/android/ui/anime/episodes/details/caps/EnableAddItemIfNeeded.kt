/*
 * Adapts the view's enableAddItemIfNeeded call into a plain () -> Unit callback.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

class EnableAddItemIfNeeded(val view: ScreenCapsView) : () -> Unit {
    override fun invoke() {
        view.enableAddItemIfNeeded()
    }
}
