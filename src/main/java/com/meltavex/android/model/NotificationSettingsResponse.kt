/*
 * Wrapper for the settings list, which is nullable, so callers must handle a missing list.
 */
package com.meltavex.android.model

data class NotificationSettingsResponse(
    val data: List<NotificationSettingItem>?
)
