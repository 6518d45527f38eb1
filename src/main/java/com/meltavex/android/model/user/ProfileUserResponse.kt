/*
 * Wraps a single ProfileUserData value under one field named data.
 */
package com.meltavex.android.model.user

data class ProfileUserResponse(
    val data: ProfileUserData
)
