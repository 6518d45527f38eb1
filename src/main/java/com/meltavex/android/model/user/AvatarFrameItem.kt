/*
 * One avatar frame: id, name, image, coin price, an unlocked string tagged ConditionType, and
 * static and GIF frame URLs.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

data class AvatarFrameItem(
    val frame_id: Long,
    val name: String,
    val image: String,
    val required_coins: Int,
    @ConditionType val unlocked: String,
    val frame_url: String,
    val frame_url_gif: String
)
