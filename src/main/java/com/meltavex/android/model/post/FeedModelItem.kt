/*
 * Holds one feed entry: a post with its poll, images, author, reaction, follow state, ad flag and
 * previews, parcelable through Parcelize.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedModelItem(
    val postItem: PostData,
    val pollItem: PollItem?,
    val images: List<ImageData>?,
    val user: UserData,
    var reaction: String?,
    var following: Boolean?,
    var isPostAds: Boolean,
    var previewAnime: PostAnime?,
    var previewManga: PostManga?
) : Parcelable
