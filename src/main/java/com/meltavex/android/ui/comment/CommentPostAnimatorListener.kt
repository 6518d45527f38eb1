/*
 * Resets the comment screen's suggestion panel when the fragment's current animation stops. Ending
 * and cancelling run the same steps. Each callback acts only if the animator is still the one
 * stored in currentAnimation. It clears that field, then on the UI thread puts the container back
 * at zero offset, hides it, shows the divider and empties the suggestion adapter.
 */
package com.meltavex.android.ui.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.meltavex.android.util.AndroidUtilities

class CommentPostAnimatorListener(private val fragment: CommentPostFragment) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Comparing against currentAnimation ignores callbacks from any animator other than the
        // one the fragment currently holds.
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
            AndroidUtilities.runOnUIThread {
                fragment.binding.suggestContainer.translationY = 0f
                fragment.binding.suggestContainer.visibility = View.GONE
                fragment.binding.divider.visibility = View.VISIBLE
                fragment.searchSuggestionAdapter?.clear()
                fragment.searchSuggestionAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (fragment.currentAnimation != null && fragment.currentAnimation == animation) {
            fragment.currentAnimation = null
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
