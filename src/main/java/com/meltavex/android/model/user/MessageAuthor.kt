/*
 * A plain class, not a data class, so equals compares identity; it holds a message author's id,
 * full name and image URL.
 */
package com.meltavex.android.model.user

class MessageAuthor(
    val userId: Long,
    val fullName: String,
    val imageUrl: String
)
