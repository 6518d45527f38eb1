package com.meltavex.android.ui.profile.self.edit

/**
 * Calls processUpdateProfile with no argument; passed as the classifier's fallback action.
 */
class ProcessUpdateDefaultAction(private val activity: EditProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.processUpdateProfile()
    }
}
