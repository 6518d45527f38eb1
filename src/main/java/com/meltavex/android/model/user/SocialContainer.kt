/*
 * Generic outer wrapper; its data field nests a SocialData carrying payload type T.
 */
package com.meltavex.android.model.user

data class SocialContainer<T>(
    val data: SocialData<T>
)
