/*
 * Holds just one value, the user_id as a Long.
 */
package com.meltavex.android.model.user

data class UserProfileByUsername(
    val user_id: Long
)
