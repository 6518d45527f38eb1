/*
 * Runs one of two UI refreshes chosen by an integer, casting the untyped target to the class that
 * case expects; a target of the wrong type throws ClassCastException.
 */
package com.meltavex.android.ui.post.create

import android.view.View
import com.meltavex.android.ui.premium.PremiumBorderShopBottomSheet

class CreatePostAnimationRunnable(
    private val target: Any,
    private val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            // Id 0 expects the post composer: the suggestion panel is moved back, hidden and
            // emptied, and the footer is shown again.
            0 -> {
                with(target as CreatePostActivity) {
                    binding.suggestContainer.translationY = 0f
                    binding.suggestContainer.visibility = View.GONE
                    binding.footer.visibility = View.VISIBLE
                    searchSuggestionAdapter.clear()
                    searchSuggestionAdapter.notifyDataSetChanged()
                }
            }
            else -> {
                // Any other id refreshes the border shop sheet's list, if the sheet has one.
                with(target as PremiumBorderShopBottomSheet) {
                    listAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
