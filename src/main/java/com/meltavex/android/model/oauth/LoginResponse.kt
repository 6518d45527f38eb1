/*
 * Wraps one LoginAuth under a single data field and adds nothing else.
 */
package com.meltavex.android.model.oauth

data class LoginResponse(
    val data: LoginAuth
)
