package com.meltavex.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Hides [view] (GONE) once the animation it listens to has ended. */
class HideViewAfterAnimation(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
