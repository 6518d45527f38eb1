/*
 * A content type and rating pair, parcelable so Series can carry it.
 */
package com.meltavex.android.model.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentRating(
    val content_type: String,
    val content_rating: String
) : Parcelable
