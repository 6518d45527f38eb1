// Stand-in for Google Mobile Ads native ads (no registry serves a usable version): a native ad
// with plain content, and the views that show one.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd private constructor(
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val advertiser: String?,
    val icon: Image?,
    val starRating: Double?,
    val store: String?,
    val price: String?,
) {
    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }

    /** Nothing is held for a plain ad, so there is nothing to free. */
    fun destroy() {}

    internal companion object {
        /** The plain ad the stand-in loader hands out. */
        fun plain(context: Context) = NativeAd(
            headline = "Advertisement",
            body = context.applicationInfo.loadLabel(context.packageManager).toString(),
            callToAction = "Open",
            advertiser = null,
            icon = Image(ColorDrawable(Color.LTGRAY)),
            starRating = null,
            store = null,
            price = null,
        )
    }
}

class NativeAdOptions private constructor(val adChoicesPlacement: Int, val videoOptions: com.google.android.gms.ads.VideoOptions?) {
    class Builder {
        private var placement = ADCHOICES_TOP_RIGHT
        private var videoOptions: com.google.android.gms.ads.VideoOptions? = null
        fun setAdChoicesPlacement(placement: Int) = apply { this.placement = placement }
        fun setVideoOptions(options: com.google.android.gms.ads.VideoOptions) = apply { videoOptions = options }
        fun build() = NativeAdOptions(placement, videoOptions)
    }

    companion object {
        const val ADCHOICES_TOP_LEFT = 0
        const val ADCHOICES_TOP_RIGHT = 1
        const val ADCHOICES_BOTTOM_RIGHT = 2
        const val ADCHOICES_BOTTOM_LEFT = 3
    }
}

/** Where an ad's main picture goes; the plain ads have none, so it stays empty. */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The root of a native ad's layout: the views it is told about show the ad's content. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var advertiserView: View? = null
    var iconView: View? = null
    var mediaView: MediaView? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var priceView: View? = null

    fun setNativeAd(ad: NativeAd) {
        show(headlineView, ad.headline)
        show(bodyView, ad.body)
        show(callToActionView, ad.callToAction)
        show(advertiserView, ad.advertiser)
        show(storeView, ad.store)
        show(priceView, ad.price)
        (iconView as? android.widget.ImageView)?.let { it.setImageDrawable(ad.icon?.drawable); it.visibility = if (ad.icon == null) GONE else VISIBLE }
        starRatingView?.visibility = if (ad.starRating == null) GONE else VISIBLE
        (starRatingView as? android.widget.RatingBar)?.rating = ad.starRating?.toFloat() ?: 0f
    }

    private fun show(view: View?, text: String?) {
        if (view is android.widget.TextView) view.text = text
        view?.visibility = if (text == null) GONE else VISIBLE
    }
}
