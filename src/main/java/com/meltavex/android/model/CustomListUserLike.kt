package com.meltavex.android.model

import kotlinx.serialization.Serializable

// 用户点赞的自定义列表
@Serializable
data class CustomListUserLike(
    val custom_list_id: Long
)
