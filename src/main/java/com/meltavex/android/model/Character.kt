package com.meltavex.android.model

/**
 * Classes under this group represent groups of notification text that refer to a character.
 */
sealed class Character : NotificationModel() {
    abstract val character_id: Long
    /**
     * These are non-null here, although comment_type and reference_text are nullable in
     * BaseNotificationModel.
     */
    abstract val comment_type: String
    abstract val reference_text: String
}
