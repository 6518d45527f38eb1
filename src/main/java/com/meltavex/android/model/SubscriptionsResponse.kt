/*
 * Response holding a list of strings; data may be null.
 */
package com.meltavex.android.model

data class SubscriptionsResponse (
    var data: List<String>?
)
