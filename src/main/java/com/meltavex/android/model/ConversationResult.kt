/*
 * Bundles a list of ConversationData entries with a single ConversationMeta value.
 */
package com.meltavex.android.model

data class ConversationResult(
    val data: List<ConversationData>,
    val meta: ConversationMeta,

    )
