/*
 * Bundles message users with a user_blocked string typed by @ConditionType.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

data class MessagesExtra(
    val users: MessageUser,
    @ConditionType val user_blocked: String
)
