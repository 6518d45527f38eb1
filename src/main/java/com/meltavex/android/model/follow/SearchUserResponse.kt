package com.meltavex.android.model.follow

// "search" 接口的顶层响应
data class SearchUserResponse(
    val data: SearchUserData
)
