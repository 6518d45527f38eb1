/*
 * Completion handler for fetching a Firebase ID token. A successful task passes the token to the
 * view model to link an Apple account, and a failed task shows a request-error toast.
 */
package com.meltavex.android.ui.setting

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.util.system.toast

import logcat.asLog

class UserSettingsFragmentLambda4(val fragment: UserSettingsFragment) : OnCompleteListener<GetTokenResult> {

    override fun onComplete(task: Task<GetTokenResult>) {
        if (task.isSuccessful) {
            try {
                // Reading task.result can throw, so the whole read sits inside the try and is
                // logged instead of crashing.
                val token = task.result.token
                if (token != null) {
                    fragment.viewModel.linkAppleAccount(token)
                } else if (!BuildVars.isHuaweiStoreApp()) {
                    FirebaseCrashlytics.getInstance().log("apple_link the task was successful but tokenId was null")
                }
            } catch (e: Exception) {
                if (!BuildVars.isHuaweiStoreApp()) {
                    FirebaseCrashlytics.getInstance()
                        .log("UserSettingsFragment.appleOnSuccessfulListener task.result was null: " + e.asLog())
                }
            }
        } else {
            fragment.activity?.toast(R.string.text_request_error)
        }
    }
}
