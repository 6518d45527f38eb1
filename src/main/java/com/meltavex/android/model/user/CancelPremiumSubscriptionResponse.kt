/*
 * Result of cancelling a premium subscription, where notify and message may each be null.
 */
package com.meltavex.android.model.user

data class CancelPremiumSubscriptionResponse(
    val notify: PremiumSubscriptionNotify?,
    val message: String?
)
