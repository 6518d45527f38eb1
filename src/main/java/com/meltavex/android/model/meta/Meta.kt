/*
 * Holds a limit, an offset and an order_by string as plain values.
 */
package com.meltavex.android.model.meta

data class Meta(
    val _limit: Int,
    val _offset: Int,
    val _order_by: String,
)
