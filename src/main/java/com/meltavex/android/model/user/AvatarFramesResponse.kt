/*
 * Outer wrapper whose data field holds the avatar frame result.
 */
package com.meltavex.android.model.user

data class AvatarFramesResponse(
    val data: AvatarFramesResult
)
