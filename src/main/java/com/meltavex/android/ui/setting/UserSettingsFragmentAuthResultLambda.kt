/*
 * Adapts a function type so each Firebase AuthResult goes straight to the fragment's
 * appleOnSuccessfulListener.
 */
package com.meltavex.android.ui.setting

import com.google.firebase.auth.AuthResult

internal class UserSettingsFragmentAuthResultLambda(val fragment: UserSettingsFragment) : (AuthResult) -> Unit {

    override fun invoke(authResult: AuthResult) {
        fragment.appleOnSuccessfulListener(authResult)
    }
}
