/*
 * Pairs the paging meta with the list of avatar frame items.
 */
package com.meltavex.android.model.user

data class AvatarFramesResult(
    val meta: AvatarFramesMeta,
    val data: List<AvatarFrameItem>
)
