/*
 * One native ad as a page of the reels pager. create inflates the layout, and bindData ties the
 * layout's views to the ad.
 */
package com.meltavex.android.ui.reels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.meltavex.android.databinding.ReelsNativeAdBinding

/**
 * A reels page that shows one native ad in the reels_native_ad layout.
 */
class ReelsAdCellHolder(val binding: ReelsNativeAdBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Registers each of the layout's views as an asset view of the ad view, and hands over the ad
     * last, once every view is assigned.
     */
    fun bindData(ad: NativeAd) {
        binding.adView.headlineView = binding.title
        binding.adView.bodyView = binding.body
        binding.adView.callToActionView = binding.callToAction
        binding.adView.iconView = binding.appIcon
        binding.adView.starRatingView = binding.stars
        binding.adView.mediaView = binding.media
        binding.adView.setNativeAd(ad)
    }

    companion object {
        /**
         * Inflated with the parent for its layout params but not attached, since RecyclerView
         * attaches holders itself.
         */
        fun create(parent: ViewGroup) =
            ReelsAdCellHolder(ReelsNativeAdBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
