/*
 * Parcelable record of a poll character's id, name and image URL.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PollCharacter(
    val character_id: Long,
    val character_name: String,
    val character_image_url: String
): Parcelable
