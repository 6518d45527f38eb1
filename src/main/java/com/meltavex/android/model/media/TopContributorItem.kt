/*
 * Parcelize generates the Parcelable code so this contributor row can be put in a Bundle or
 * Intent; only rank is mutable.
 */
package com.meltavex.android.model.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TopContributorItem(
    val user_id: Long,
    val total_points: Int,
    val contributions: Int,
    val user_handle: String,
    val user_full_name: String,
    val user_image_url: String,
    var rank: Int
) : Parcelable
