package com.meltavex.android.model.media

/**
 * staff_position and staff_language are comma-separated lists.
 */
data class Staff(
    val staff_id: Long,
    val staff_name: String,
    val staff_image_url: String,
    val staff_position: String?,
    val staff_language: String?
)
