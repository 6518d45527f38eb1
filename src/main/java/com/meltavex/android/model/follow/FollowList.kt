package com.meltavex.android.model.follow

/**
 * Follow 接口最外层返回模型
 */
data class FollowList(
    val data: FollowDataContainer
)
