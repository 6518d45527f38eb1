/*
 * A NotificationModel subtype that adds a post id and an action, which defaults to
 * PostAction.ToPostDetails.
 */
package com.meltavex.android.model

/**
 * Only notification_read_status is a var, so the read state can change after the object is built.
 */
data class SomeoneYouFollowCreatedPost(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    val post_id: Long,
    val action: PostAction = PostAction.ToPostDetails,
) : NotificationModel()
