/*
 * Removes the owner's own entry, then sets follow flags on the same item objects it returns.
 */
@file:JvmName("FollowListKt")

package com.meltavex.android.model.follow

import com.meltavex.android.model.user.ProfileData

/**
 * 排除自己，合并 associated 信息到每个 user（直接修改原对象）
 */
fun FollowList.toFollowItems(owner: ProfileData): List<FollowItem> {
    return data.data.filter { it.user_id != owner.user_id }.map { item ->
        val assoc = data.loggedin_user_follows?.find { it.user_id == item.user_id }
        // Only the exact string "Yes" sets a flag; no matching record gives false.
        item.following = assoc?.you_following == "Yes"
        item.followsYou = assoc?.follows_you == "Yes"
        item
    }
}
