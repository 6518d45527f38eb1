/*
 * Stops a username that equals the user's current handle. That value enables saving and clears the
 * field's helper text, while any other value is passed downstream.
 */
package com.meltavex.android.ui.profile.self.edit

import kotlinx.coroutines.flow.FlowCollector

class UsernameHandleCollector(
  private val downstream: FlowCollector<CharSequence>,
  private val activity: EditProfileActivity
) : FlowCollector<CharSequence> {
  override suspend fun emit(value: CharSequence) {
    val isDifferent = value.toString() != activity.user.user_handle
    if (!isDifferent) {
      activity.shouldEnableSave.emit(true)
      activity.binding.username.helperText = null
    }

    if (isDifferent) {
      downstream.emit(value)
    }
  }
}
