/*
 * Holds a single Long conversation_id, keeping its underscore spelling as the property name.
 */
package com.meltavex.android.model

data class CreateConversationResult(
    val conversation_id: Long
)
