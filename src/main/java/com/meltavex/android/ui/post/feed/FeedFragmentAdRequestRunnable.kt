/*
 * Drives queued feed ad loads on the UI thread. Each pass handles at most one queue entry, and the
 * runnable keeps rescheduling itself until it finds the queue empty.
 */
package com.meltavex.android.ui.post.feed

import com.google.android.gms.ads.AdRequest
import com.meltavex.android.util.AndroidUtilities

import logcat.LogPriority
import logcat.logcat

class FeedFragmentAdRequestRunnable(private val fragment: FeedFragment) : Runnable {

	// Re-posts itself every 2 seconds while the loader is busy or requests are still queued.
	override fun run() {
		when {
			// While the loader is busy, the pass waits without taking anything from the queue.
			fragment.adLoader?.isLoading == true -> {
				AndroidUtilities.runOnUIThread(this, 2000)
			}
			// Taking an entry only signals that a load is due, and its value is discarded. A
			// single call then asks for feedAdsCount ads at once.
			fragment.viewModel.adRequestQueuePending.removeLastOrNull() != null -> {
				logcat(LogPriority.INFO) {
					"start loading ads"
				}
				val adRequest = AdRequest.Builder().build()
				fragment.adLoader?.loadAds(
					adRequest,
					fragment.configs!!.feedAdsCount
				)
				AndroidUtilities.runOnUIThread(this, 2000)
			}
			else -> {
				// Clearing the fragment's reference records that no pass is scheduled, and the
				// chain stops here.
				fragment.requestAdsRunnable = null
			}
		}
	}
}
