/*
 * Holds four GifUrl values, decodable with kotlinx.serialization and passable in Android bundles
 * as a Parcelable.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class GifMedia(
    val gif: GifUrl,
    val mediumgif: GifUrl,
    val nanogif: GifUrl,
    val tinygif: GifUrl
) : Parcelable
