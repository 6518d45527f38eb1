/*
 * Forwards a username only if all of it matches the activity's allowed-letters regex. It clears
 * the field's error and icon on a match and sets both on a mismatch.
 */
package com.meltavex.android.ui.profile.self.edit

import com.meltavex.android.R
import kotlinx.coroutines.flow.FlowCollector

class UsernameRegexCollector(
  private val downstream: FlowCollector<CharSequence>,
  private val activity: EditProfileActivity
) : FlowCollector<CharSequence> {
  override suspend fun emit(value: CharSequence) {
    // Regex.matches requires the entire string to match, so one disallowed character fails it.
    val valid = activity.allowedLettersRegex.matches(value.toString())
    if (valid) {
      activity.binding.username.error = null
      activity.binding.username.endIconDrawable = null
    } else {
      activity.binding.username.error = "فقط الارقام والحروف الانكليزية مسموحة"
      activity.binding.username.setEndIconDrawable(R.drawable.ic_baseline_error_outline_24)
    }

    if (valid) {
      downstream.emit(value)
    }
  }
}
