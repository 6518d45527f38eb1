package com.meltavex.android.model.user

/**
 * Holds a status string and a message string for one subscription notice.
 */
data class PremiumSubscriptionNotify(
    val status: String,
    val message: String
)
