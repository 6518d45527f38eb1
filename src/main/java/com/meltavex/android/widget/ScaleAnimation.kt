/*
 * Builds a pair of linear scale animators that by default grow a view from 85% to full size;
 * interpolator and duration are exposed but not applied here, so whoever plays the animators must
 * set them.
 */
package com.meltavex.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class ScaleAnimation constructor(
    var from: Float = ANIMATION_DEFAULT_FROM,
    var to: Float = ANIMATION_DEFAULT_TO
) {

    val interpolator = LinearInterpolator()

    val duration: Long = 250L

    /**
     * Returns separate X and Y animators over the same range, for example 0.85 to 1, so both axes
     * scale evenly when played together.
     */
    fun getAnimators(view: View): Array<Animator> {
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to)
        return arrayOf(scaleX, scaleY)
    }

    private companion object {
        const val ANIMATION_DEFAULT_FROM = .85F
        const val ANIMATION_DEFAULT_TO = 1F
    }
}
