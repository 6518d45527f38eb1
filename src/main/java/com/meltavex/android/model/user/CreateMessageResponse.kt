/*
 * Wraps one CreateMessageData in a single non-null data field.
 */
package com.meltavex.android.model.user

data class CreateMessageResponse (
    val data: CreateMessageData
)
