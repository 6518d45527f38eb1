/*
 * Hides the suggestion container after resetting its vertical translation, then shows the divider.
 * It empties and redraws the suggestion adapter, and skips those adapter steps when the adapter is
 * null.
 */
package com.meltavex.android.ui.comment

import android.view.View

class ReplyPostFragmentOnViewCreated2Runnable(private val fragment: ReplyPostFragment) : Runnable {
  override fun run(): Unit {
    fragment.binding.suggestContainer.translationY=0f
    fragment.binding.suggestContainer.visibility=View.GONE
    fragment.binding.divider.visibility=View.VISIBLE
    fragment.searchSuggestionAdapter?.clear()
    fragment.searchSuggestionAdapter?.notifyDataSetChanged()
  }
}
