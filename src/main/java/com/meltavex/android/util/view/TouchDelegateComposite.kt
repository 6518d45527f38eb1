package com.meltavex.android.util.view

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * A view takes a single [TouchDelegate]; this one hands each touch to several, so several
 * children of one parent can each have a widened touch area.
 */
class TouchDelegateComposite(view: View) : TouchDelegate(Rect(), view) {

    private val delegates = mutableListOf<TouchDelegate>()

    fun addDelegate(delegate: TouchDelegate) {
        delegates.add(delegate)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        var handled = false
        for (delegate in delegates) {
            // A delegate may move the event into its view's frame, so each starts from the
            // original point.
            event.setLocation(x, y)
            handled = delegate.onTouchEvent(event) || handled
        }
        return handled
    }
}
