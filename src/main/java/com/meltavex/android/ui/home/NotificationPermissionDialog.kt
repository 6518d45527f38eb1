/*
 * Shows a bottom sheet built in code that asks about notifications before the system prompt
 * appears. Allow closes the sheet and reports true. Later stores a future time and then reports
 * false. shouldAsk and askLater read and write that same stored timestamp.
 */
package com.meltavex.android.ui.home

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Asks whether the app may post notifications before the system prompt is shown. [onResult] gets
 * true when the user agrees; "later" puts the question off for the stored duration.
 */
class NotificationPermissionDialog(activity: Activity, private val onResult: (Boolean) -> Unit) :
    BottomSheetDialog(activity) {

    init {
        val context: Context = activity
        // Converts 16 dp to pixels once and pads all four sides by that amount.
        val padding = 16.dpToPx
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setText(R.string.notification_permission_message)
            }, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT))
            addView(MaterialButton(context).apply {
                setText(R.string.notification_permission_allow)
                setOnClickListener {
                    dismiss()
                    // The sheet closes before the caller gets the result.
                    onResult(true)
                }
            }, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT))
            addView(MaterialButton(context, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
                setText(R.string.notification_permission_later)
                setOnClickListener {
                    // The deadline is stored before onResult runs, so a shouldAsk call made inside
                    // onResult already sees the new deadline.
                    askLater()
                    dismiss()
                    onResult(false)
                }
            }, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT))
        })
    }

    companion object {
        /**
         * Resolved from Injekt on every access.
         */
        private val prefs: PreferenceHelper get() = Injekt.get()

        /** True unless the question was put off until a time still to come. */
        fun shouldAsk(activity: Activity): Boolean {
            // -1 means the question was never put off. Otherwise, with now at 1000 and after at
            // 5000, this returns false until the clock reaches 5000.
            val after = prefs.askNotificationsAfter().get()
            return after == -1L || System.currentTimeMillis() >= after
        }

        /** Puts the question off for the stored duration. */
        fun askLater() {
            // With now at 1000 and a duration of 4000, the next ask is allowed from 5000.
            prefs.askNotificationsAfter().set(System.currentTimeMillis() + prefs.askNotificationsDuration().get())
        }
    }
}
