package com.meltavex.android.ui.profile.self.edit

/**
 * Forwards the classifier's boolean verdict as the single argument of the activity's
 * processUpdateProfile.
 */
class ProcessUpdateListener(private val activity: EditProfileActivity) : (Boolean) -> Unit {
    override fun invoke(isSafe: Boolean) {
        activity.processUpdateProfile(isSafe)
    }
}
