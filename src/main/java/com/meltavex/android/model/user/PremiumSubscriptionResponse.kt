/*
 * Holds the list of premium subscription items under one data field.
 */
package com.meltavex.android.model.user

data class PremiumSubscriptionResponse(val data: List<PremiumSubscriptionItem>)
