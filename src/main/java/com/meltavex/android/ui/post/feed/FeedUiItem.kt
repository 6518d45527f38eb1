/*
 * Feed list rows are either posts or native ad slots whose ad may be null; each has a Long id,
 * which posts take from post_id by default.
 */
package com.meltavex.android.ui.post.feed

import com.google.android.gms.ads.nativead.NativeAd
import com.meltavex.android.model.post.FeedModelItem

sealed class FeedUiItem {
    abstract val id: Long

    data class Feed(
        val data: FeedModelItem,
        override val id: Long = data.postItem.post_id,
    ) : FeedUiItem()

    data class Ad(var data: NativeAd?, override val id: Long) : FeedUiItem()
}
