package com.meltavex.android.ui.reels

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.exoplayer2.source.BaseMediaSource
import com.meltavex.android.model.post.FeedModelItem

/**
 * One page of the reels pager: a reel, or a native ad placed between reels.
 */
sealed class ReelUiItem {
    abstract val id: Long

    data class Reel(
        val data: ReelContainerData,
        override val id: Long = data.item.postItem.post_id,
    ) : ReelUiItem()

    data class Ad(var data: NativeAd?, override val id: Long) : ReelUiItem()
}

/**
 * A reel's post, with the media source its page builds once it is bound.
 */
data class ReelContainerData(val item: FeedModelItem) {
    var mediaSource: BaseMediaSource? = null
}
