/*
 * Pairs a status string with a message string, both non-null.
 */
package com.meltavex.android.model.meta

data class Notify(
    val status: String,
    val message: String
)
