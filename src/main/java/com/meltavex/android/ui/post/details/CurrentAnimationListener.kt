/*
 * Resets the suggestion panel once the fragment's tracked animation ends or is cancelled: it moves
 * the container back, hides it, shows the divider and empties the suggestions. Both callbacks
 * share the same guarded reset. Whichever fires first clears fragment.currentAnimation, so a later
 * callback for the same animation does nothing.
 */
package com.meltavex.android.ui.post.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.meltavex.android.util.AndroidUtilities

internal class CurrentAnimationListener(
    private val fragment: PostDetailsFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Only the animation still stored on the fragment may reset the panel, so a superseded
        // animation that finishes late is ignored.
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread(Runnable {
                fragment.binding.suggestContainer.translationY = 0f
                fragment.binding.suggestContainer.visibility = View.GONE
                fragment.binding.divider.visibility = View.VISIBLE
                fragment.searchSuggestionAdapter?.clear()
                fragment.searchSuggestionAdapter?.notifyDataSetChanged()
            })
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread(Runnable {
                fragment.binding.suggestContainer.translationY = 0f
                fragment.binding.suggestContainer.visibility = View.GONE
                fragment.binding.divider.visibility = View.VISIBLE
                fragment.searchSuggestionAdapter?.clear()
                fragment.searchSuggestionAdapter?.notifyDataSetChanged()
            })
        }
    }

}
