/*
 * When the fragment's current suggestion animation ends or is cancelled, clears currentAnimation
 * and posts a panel reset to the UI thread.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.meltavex.android.util.AndroidUtilities

internal class SuggestAnimatorListener(private val fragment: EpisodeDetailsFragment) :
    AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // The identity check makes callbacks from a replaced animation do nothing, so they cannot
        // reset a panel that a newer animation drives.
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread(SuggestResetOnCancelRunnable(fragment))
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread(SuggestResetOnEndRunnable(fragment))
        }
    }
}
