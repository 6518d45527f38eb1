/*
 * Shows one native ad as a RecyclerView row. The init block registers each layout view with the ad
 * view once for the holder, and bindData then fills those registered views from a NativeAd before
 * handing the ad itself to the ad view. create inflates the layout for a parent without attaching
 * it.
 */
package com.meltavex.android.ui.post.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.meltavex.android.databinding.PostNativeAdBinding

/** A feed row showing one native ad in the post_native_ad layout. */
class FeedAdCellHolder(val binding: PostNativeAdBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The views are registered here, before any bindData call, because bindData reads each asset
     * view back through these same properties.
     */
    init {
        binding.adView.headlineView = binding.title
        binding.adView.bodyView = binding.body
        binding.adView.callToActionView = binding.callToAction
        binding.adView.advertiserView = binding.appName
        binding.adView.iconView = binding.appIcon
        binding.adView.mediaView = binding.media
        binding.adView.starRatingView = binding.stars
        binding.adView.storeView = binding.url
        binding.adView.priceView = binding.attribution
    }

    /**
     * Each asset goes through a safe cast, so a registered view of another type is skipped rather
     * than failing. A missing star rating gives 0 stars, e.g. a null starRating sets the bar to
     * 0f.
     */
    fun bindData(nativeAd: NativeAd) {
        (binding.adView.headlineView as? TextView)?.text = nativeAd.headline
        (binding.adView.bodyView as? TextView)?.text = nativeAd.body
        (binding.adView.callToActionView as? TextView)?.text = nativeAd.callToAction
        (binding.adView.advertiserView as? TextView)?.text = nativeAd.advertiser
        (binding.adView.iconView as? ImageView)?.setImageDrawable(nativeAd.icon?.drawable)
        (binding.adView.starRatingView as? RatingBar)?.rating = nativeAd.starRating?.toFloat() ?: 0f
        (binding.adView.storeView as? TextView)?.text = nativeAd.store
        (binding.adView.priceView as? TextView)?.text = nativeAd.price
        // This runs last, after every asset view already holds the ad's content.
        binding.adView.setNativeAd(nativeAd)
    }

    companion object {
        /**
         * Inflating with attachToParent false leaves attaching the row to RecyclerView.
         */
        fun create(parent: ViewGroup): FeedAdCellHolder =
            FeedAdCellHolder(PostNativeAdBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
