/*
 * Holds coins and points, plus a message and notify that may each be null.
 */
package com.meltavex.android.model.user

data class SubscribePremiumResponse(
    val data: CoinsAndPoints,
    val message: String?,
    val notify: PremiumSubscriptionNotify?,
)
