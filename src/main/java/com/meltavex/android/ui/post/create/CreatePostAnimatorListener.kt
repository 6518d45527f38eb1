/*
 * Animator listener that, when the composer's current animation ends or is cancelled, clears that
 * reference and posts the suggestion-panel reset (id 0) to the UI thread.
 */
package com.meltavex.android.ui.post.create

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.meltavex.android.util.AndroidUtilities

class CreatePostAnimatorListener(private val activity: CreatePostActivity) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        // Acts only when the finishing animator is still the activity's current one, so a replaced
        // animation does not reset the panel.
        activity.currentAnimation?.let {
            if (it == animation) {
                activity.currentAnimation = null
                AndroidUtilities.runOnUIThread(CreatePostAnimationRunnable(activity, 0))
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.currentAnimation?.let {
            if (it == animation) {
                activity.currentAnimation = null
                AndroidUtilities.runOnUIThread(CreatePostAnimationRunnable(activity, 0))
            }
        }
    }
}
