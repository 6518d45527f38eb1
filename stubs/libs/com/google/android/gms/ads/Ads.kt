// Stand-in for Google Mobile Ads (play-services-ads; no registry serves a version the code can
// use). An ad service is not rebuilt: the loader hands out native ads with plain content, and
// rewarded ads load, show a plain full-screen page and report their reward.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdImpression() {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(muted: Boolean = true) = apply { startMuted = muted }
        fun build() = VideoOptions(startMuted)
    }
}

/** Loads native ads for one ad unit; each one arrives on the main thread through the listeners. */
class AdLoader private constructor(
    private val context: Context,
    private val adUnitId: String,
    private val adListener: AdListener?,
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener?,
) {
    private val main = Handler(Looper.getMainLooper())
    private var pending = 0

    val isLoading: Boolean get() = pending > 0

    fun loadAd(request: AdRequest) = loadAds(request, 1)

    fun loadAds(request: AdRequest, count: Int) {
        repeat(count) {
            pending++
            main.post {
                pending--
                nativeAdListener?.onNativeAdLoaded(NativeAd.plain(context))
                adListener?.onAdLoaded()
            }
        }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var adListener: AdListener? = null
        private var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        private var options: NativeAdOptions? = null

        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = apply { this.options = options }
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeAdListener = listener }
        fun build() = AdLoader(context, adUnitId, adListener, nativeAdListener)
    }
}
