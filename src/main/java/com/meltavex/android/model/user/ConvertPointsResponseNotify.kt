/*
 * Status and message strings, neither nullable, attached to a points conversion response.
 */
package com.meltavex.android.model.user

data class ConvertPointsResponseNotify(
    val status: String,
    val message: String
)
