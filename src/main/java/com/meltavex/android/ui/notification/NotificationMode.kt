/*
 * Names the two tab kinds, each paired with a string value.
 */
package com.meltavex.android.ui.notification

enum class NotificationMode(val value: String) {
  GENERAL("general"),
  REACTION("reacts"),
}
