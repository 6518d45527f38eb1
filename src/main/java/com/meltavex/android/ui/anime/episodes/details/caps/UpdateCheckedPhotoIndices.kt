/*
 * Adapts the view's updateCheckedPhotoIndices call into a plain () -> Unit callback.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

class UpdateCheckedPhotoIndices(val view: ScreenCapsView) : () -> Unit {
    override fun invoke() {
        view.updateCheckedPhotoIndices()
    }
}
