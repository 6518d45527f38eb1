/*
 * Logs ad load results from the Google Mobile Ads SDK, with failures logged at error priority
 * along with the SDK's message and successes logged at info priority.
 */
package com.meltavex.android.ui.post.feed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import logcat.LogPriority
import logcat.logcat

class FeedFragmentAdListener : AdListener() {
	override fun onAdFailedToLoad(error: LoadAdError) {
		logcat(LogPriority.ERROR) {
			"onAdFailedToLoad: ${error.message}"
		}
	}

	override fun onAdLoaded() {
		logcat(LogPriority.INFO) {
			"onAdLoaded"
		}
	}
}
