/*
 * Sealed notification subtype that adds a comment type and the related news identifier.
 */
package com.meltavex.android.model

sealed class News() : NotificationModel() {
    abstract val comment_type: String
    abstract val news_id: Long
}
