package com.meltavex.android.model.user

/**
 * Describes one premium tier by id, name, unlocked feature strings and coins required.
 */
data class PremiumSubscriptionItem(
    val id: Long,
    val name: String,
    val features_unlocked: List<String>,
    val coins_required: Int
)
