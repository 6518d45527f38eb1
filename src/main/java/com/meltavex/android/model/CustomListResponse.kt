/*
 * Wraps a CustomListResult under a top-level data key for deserialization.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

@Serializable
data class CustomListResponse(
    val data: CustomListResult,
)
