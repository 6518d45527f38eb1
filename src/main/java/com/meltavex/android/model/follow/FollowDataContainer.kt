package com.meltavex.android.model.follow

/**
 * data 内部结构
 */
data class FollowDataContainer(
    val data: List<FollowItem>,
    val loggedin_user_follows: List<UserFollowInfo>?
)
