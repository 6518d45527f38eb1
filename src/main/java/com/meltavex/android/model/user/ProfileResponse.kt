/*
 * Wraps one profile under a data field.
 */
package com.meltavex.android.model.user

data class ProfileResponse(val data: ProfileData)
