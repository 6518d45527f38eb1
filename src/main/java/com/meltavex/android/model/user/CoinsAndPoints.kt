/*
 * A coin count together with a points value that may be null.
 */
package com.meltavex.android.model.user

data class CoinsAndPoints(
    val coins: Int,
    val points: Int?
)
