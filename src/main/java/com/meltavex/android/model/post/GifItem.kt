/*
 * Pairs a GIF's string ID with its list of media entries.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * These annotations generate code to encode the item as serialized data and as an Android parcel.
 */
@Serializable
@Parcelize
data class GifItem(
    val id: String,
    val media: List<GifMedia>
) : Parcelable
