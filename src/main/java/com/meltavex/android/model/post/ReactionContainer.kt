/*
 * Groups one page of reactions with their users, follow links and paging metadata.
 */
package com.meltavex.android.model.post

import com.meltavex.android.model.follow.UserFollowInfo

data class ReactionContainer(
    val data: List<ReactionItem>,
    val users: List<ReactionUser>,
    val loggedin_user_follows: List<UserFollowInfo>?,
    val meta: ReactionMeta,
)
