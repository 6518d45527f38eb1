/*
 * Holds one hashtag's id, topic and count, each kept as a String.
 */
package com.meltavex.android.model.post

data class HashTag(
    val hashtag_id: String,
    val hashtag_topic: String,
    val hashtag_count: String,
)
