package com.meltavex.android.model

/**
 * Sealed, so a when over Episode can list every subclass without an else branch.
 */
sealed class Episode: NotificationModel() {
    abstract val episode_id: Long
    abstract val comment_type: String
}
