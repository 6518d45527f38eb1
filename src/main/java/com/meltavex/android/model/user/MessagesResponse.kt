/*
 * Pairs a message result with extra data whose users supply non-owner authors.
 */
package com.meltavex.android.model.user

data class MessagesResponse(
    val data: MessagesResult,
    val extra: MessagesExtra
)
