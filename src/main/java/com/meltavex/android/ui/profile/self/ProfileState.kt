/*
 * Profile screen states: loading, a logged-in user's profile data, or a failure with its cause.
 */
package com.meltavex.android.ui.profile.self

import com.meltavex.android.model.user.ProfileData

sealed class ProfileState {
    object Loading: ProfileState()
    data class UserLogged(val user: ProfileData) : ProfileState()
    data class Error(val throwable: Throwable): ProfileState()
}
