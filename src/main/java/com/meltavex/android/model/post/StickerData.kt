/*
 * Holds one sticker's ids, file name, image url and creation string; only the two name fields may
 * be null.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StickerData(
    val sticker_id: Long,
    val sticker_name: String?,
    val image_filename: String,
    val collection_id: Long,
    val created_at: String,
    val image_url: String,
    val collection_name: String?
) : Parcelable
