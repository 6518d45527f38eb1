/*
 * Immutable coin transaction record; the nullable reference_id and reference_type let an entry
 * carry no reference.
 */
package com.meltavex.android.model

data class Transaction(
    val coins: Int,
    val coins_remaining: Int,
    val transaction_type: String,
    val reference_id: Long?,
    val reference_type: String?,
    val operation_name: String,
    val created_at: String,
)
