/*
 * Side data returned alongside conversations, here the users they reference.
 */
package com.meltavex.android.model

data class ConversationExtra(

    // users
    val users: ConversationUserResult,
)
