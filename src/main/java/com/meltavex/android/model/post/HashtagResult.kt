/*
 * Inner wrapper that keeps the list of HashTag entries under its own data field.
 */
package com.meltavex.android.model.post

data class HashtagResult(
    val data: List<HashTag>
)
