/*
 * Forwards a username only when its length is 5 to 15. Otherwise it sets an error message and an
 * error icon on the username field.
 */
package com.meltavex.android.ui.profile.self.edit

import com.meltavex.android.R
import kotlinx.coroutines.flow.FlowCollector

class UsernameLengthCollector(
  private val downstream: FlowCollector<CharSequence>,
  private val activity: EditProfileActivity
) : FlowCollector<CharSequence> {
  override suspend fun emit(value: CharSequence) {
    // Saving is disabled on every value before checking, so a later stage must re-enable it.
    activity.shouldEnableSave.emit(false)
    // until excludes 16, so length 15 passes and 16 gets the first message; length 4 gets the
    // second.
    val valid = value.length in 5 until 16
    if (valid) {
      activity.binding.username.error = null
      activity.binding.username.endIconDrawable = null
    } else {
      val message = when {
        value.length > 15 -> "اسم المتسخدم يجب ان يكون اقل من 16 حروف"
        else -> "اسم المتسخدم يجب ان يكون اكثر من 4 حروف"
      }

      activity.binding.username.error = message
      activity.binding.username.setEndIconDrawable(R.drawable.ic_baseline_error_outline_24)
    }

    if (valid) {
      downstream.emit(value)
    }
  }
}
