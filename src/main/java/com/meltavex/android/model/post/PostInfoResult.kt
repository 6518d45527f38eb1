/*
 * Holds two disable flags and three numeric limits, both kotlinx-serializable and Parcelable.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Serialized keys are the snake_case property names as written, with no renaming.
 */
@Serializable
@Parcelize
data class PostInfoResult(val video_disabled: Boolean, val image_disabled: Boolean, val max_video_time: Long, val max_text_length: Int, val max_images_num: Int): Parcelable
