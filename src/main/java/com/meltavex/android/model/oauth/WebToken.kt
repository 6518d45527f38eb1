package com.meltavex.android.model.oauth

/**
 * The signed-in user's tokens, stored as Gson JSON under the "authWebToken" preference. The
 * server's socket "refreshToken" event replaces access_token and tkl in place.
 */
class WebToken(
    accessToken: String,
    expiresIn: Long,
    tokenType: String,
    scope: String,
    refreshToken: String
) {
    var access_token: String = accessToken
    val expires_in: Long = expiresIn
    val token_type: String = tokenType
    val scope: String = scope
    val refresh_token: String = refreshToken
    var tkl: String? = null

    /**
     * The time in milliseconds at which access_token runs out.
     */
    var expires_at: Long = 0

    /**
     * expires_in is in seconds, counted from now.
     */
    fun calculateExpires(now: Long) {
        expires_at = now + expires_in * 1000
    }
}
