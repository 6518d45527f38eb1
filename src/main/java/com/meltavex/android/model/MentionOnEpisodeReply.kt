/*
 * Carries one notification about a comment reply on an episode: the fields that the Episode base
 * and the Reply interface declare, a nullable reply_to, and an action that defaults to
 * EpisodeAction.ToEpisodeReplies.
 */
package com.meltavex.android.model

/**
 * Equality and hashCode include the mutable notification_read_status, so an instance should not
 * have that field changed while it is a key in a hash-based set or map.
 */
data class MentionOnEpisodeReply (
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val episode_id: Long,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val reply_to: String?,
    val action: EpisodeAction = EpisodeAction.ToEpisodeReplies
) : Episode(), Reply
