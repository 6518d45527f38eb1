/*
 * Wraps UserProfileByUsername under a field named response rather than data.
 */
package com.meltavex.android.model.user

data class UserProfileByUsernameResponse(
    val response: UserProfileByUsername
)
