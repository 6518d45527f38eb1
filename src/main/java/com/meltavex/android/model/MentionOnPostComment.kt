/*
 * Holds one notification about a post comment: the Post fields it overrides, plus its own
 * comment_id and an action that defaults to PostAction.ToPostDetails.
 */
package com.meltavex.android.model

data class MentionOnPostComment(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long?,
    override val user_image_url: String,
    override val post_id: Long,
    val comment_id: Long,
    val action: PostAction = PostAction.ToPostDetails
) : Post()
