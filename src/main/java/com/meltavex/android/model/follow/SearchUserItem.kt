package com.meltavex.android.model.follow

// "search" 接口 "data" 数组中的一项
data class SearchUserItem(
    val user_id: Long,
    val user_image_url: String,
    val username: String,
    val user_full_name: String,
    val verified: Int?
)
