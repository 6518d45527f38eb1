/*
 * Detaching does nothing, so a mirrored view keeps its scale until it is attached again and set to
 * -1 once more.
 */
package com.meltavex.android.ui.authintication

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Flips each attached child horizontally
internal class IntroActivityRecyclerListener : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        view.scaleX = -1f
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
