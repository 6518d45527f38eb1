/*
 * Failure listener that logs the exception at DEBUG priority against the object it belongs to:
 * classId 0 logs for a UserSettingsFragment, and any other value logs for a RegisterActivity.
 */
package com.meltavex.android.ui.setting

import com.google.android.gms.tasks.OnFailureListener
import com.meltavex.android.ui.authintication.RegisterActivity

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class UserSettingsFragmentLambda3(val target: Any, val classId: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        val priority = LogPriority.DEBUG
        when (classId) {
            0 -> {
                val fragment = target as UserSettingsFragment
                fragment.logcat(priority) { e.asLog() }
            }
            else -> {
                val activity = target as RegisterActivity
                activity.logcat(priority) { e.asLog() }
            }
        }
    }
}
