/*
 * Holds the token fields of a login result, paired with one ProfileData value.
 */
package com.meltavex.android.model.oauth

import com.meltavex.android.model.user.ProfileData

data class LoginAuth(
    val access_token: String,
    val expires_in: Long,
    val token_type: String,
    val scope: String,
    val refresh_token: String,
    val data: ProfileData
)
