/*
 * Verified is true only when verified equals 1; null gives false.
 */
@file:JvmName("FollowItemKt")

package com.meltavex.android.model.follow

val SearchUserItem.isVerified: Boolean
    get() = this.verified == 1

val FollowItem.isVerified: Boolean
    get() = this.verified == 1
