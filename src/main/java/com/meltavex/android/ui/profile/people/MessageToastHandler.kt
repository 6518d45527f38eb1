/*
 * Shows a message as a toast, and falls back to the generic request-error text when the message is
 * empty.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.R
import com.meltavex.android.util.system.toast

internal class MessageToastHandler(private val view: View) : (String) -> Unit {
	override fun invoke(message: String) {
		if (message.isNotEmpty()) view.context.toast(message)
		else view.context.toast(R.string.text_request_error)
	}
}
