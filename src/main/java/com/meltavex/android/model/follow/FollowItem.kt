package com.meltavex.android.model.follow

/**
 * 最终给 UI 用的数据
 */
data class FollowItem(
    // === API 字段 ===
    val user_id: Long,
    val user_full_name: String,
    val user_handle: String,
    val user_image_url: String,
    val bio: String?,
    val verified: Int?,   // 是否认证，1 为已认证

    // === 处理后合并字段 ===
    var following: Boolean = false,
    var followsYou: Boolean = false
)
