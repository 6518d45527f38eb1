/*
 * Network list of stickers that toStickersEntity turns into StickerEntity rows.
 */
package com.meltavex.android.model

import com.meltavex.android.model.post.StickerData

data class StickersResponse(
    val data: List<StickerData>
)
