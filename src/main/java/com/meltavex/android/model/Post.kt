/*
 * Sealed base for post notifications: subclasses supply post_id, and comment_type defaults to
 * "post" but can be overridden.
 */
package com.meltavex.android.model

sealed class Post : NotificationModel() {
    open val comment_type: String = "post"

    abstract val post_id: Long
}
