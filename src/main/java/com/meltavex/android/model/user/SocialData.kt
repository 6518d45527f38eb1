/*
 * Pairs the paging details in SocialMeta with a payload of generic type T.
 */
package com.meltavex.android.model.user

data class SocialData<T>(
    val meta: SocialMeta,
    val data: T
)
