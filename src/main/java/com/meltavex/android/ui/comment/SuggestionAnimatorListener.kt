/*
 * Finishes the suggestion panel animation of a ReplyPostFragment and clears
 * fragment.currentAnimation, but only when the animator that stopped is still the current one.
 */
package com.meltavex.android.ui.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.meltavex.android.util.AndroidUtilities

class SuggestionAnimatorListener(private val fragment: ReplyPostFragment): AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // The identity check ignores animators that have already been replaced, so they cannot
        // reset state owned by a newer animation; after a cancel, the UI work is left to
        // ReplyPostFragmentOnViewCreated2Runnable.
        if (fragment.currentAnimation != null && fragment.currentAnimation === animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread(ReplyPostFragmentOnViewCreated2Runnable(fragment))
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (fragment.currentAnimation != null && fragment.currentAnimation === animation) {
            fragment.currentAnimation = null
            // After a normal end the panel is moved back to zero offset and hidden, the divider is
            // shown, and the suggestion list is emptied and refreshed.
            AndroidUtilities.runOnUIThread {
                fragment.binding.suggestContainer.translationY = 0f
                fragment.binding.suggestContainer.visibility = View.GONE
                fragment.binding.divider.visibility = View.VISIBLE
                fragment.searchSuggestionAdapter?.clear()
                fragment.searchSuggestionAdapter?.notifyDataSetChanged()
            }
        }
    }
}
