// Stand-in for Google Mobile Ads rewarded ads (no registry serves a usable version): an ad that
// loads and shows a plain full-screen page; closing it earns no reward unless a test has set
// [RewardedAd.earnsReward].
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class RewardItem(val amount: Int, val type: String)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardedAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    /** Shows the ad once; closing it earns the reward only when [earnsReward] is set. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        if (shown || activity.isFinishing) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad was already shown or the activity is finishing", DOMAIN))
            return
        }
        shown = true
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.DKGRAY)
            addView(TextView(activity).apply { text = "Advertisement"; setTextColor(Color.WHITE); textSize = 24f })
            addView(Button(activity).apply { text = "Close"; setOnClickListener { dialog.dismiss() } })
        })
        dialog.setOnDismissListener {
            if (earnsReward) listener.onUserEarnedReward(RewardItem(1, "reward"))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
        dialog.show()
        fullScreenContentCallback?.onAdShowedFullScreenContent()
    }

    companion object {
        private const val DOMAIN = "com.google.android.gms.ads"

        /** Whether a shown ad counts as watched through; only a test sets it. */
        @JvmStatic
        var earnsReward = false

        /** Loads an ad for [adUnitId]; [callback] gets it on the main thread. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).post { callback.onAdLoaded(RewardedAd(adUnitId)) }
        }
    }
}
