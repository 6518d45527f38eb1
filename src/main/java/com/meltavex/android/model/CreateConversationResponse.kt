/*
 * Wraps one CreateConversationResult in a data property, adding one nesting level.
 */
package com.meltavex.android.model

data class CreateConversationResponse(
    val data: CreateConversationResult,
)
