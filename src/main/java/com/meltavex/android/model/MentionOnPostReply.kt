/*
 * Holds one notification about a comment reply: it fills both the Post and Reply members, plus an
 * optional reply_to and an action that defaults to PostAction.ToPostReplies.
 */
package com.meltavex.android.model

data class MentionOnPostReply(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val post_id: Long,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val reply_to: String?,
    val action: PostAction = PostAction.ToPostReplies
) : Post(), Reply
