/*
 * Handles a dialog button press by opening WelcomeActivity as the root of a fresh task; `which` is
 * ignored, so every button does the same.
 */
package com.meltavex.android.ui.main

import android.content.DialogInterface
import android.content.Intent
import com.meltavex.android.ui.authintication.WelcomeActivity

private class ByeByeDialogClickListener(
    private val activity: MainActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(activity, WelcomeActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every existing activity in the task before
        // WelcomeActivity starts.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }
}
