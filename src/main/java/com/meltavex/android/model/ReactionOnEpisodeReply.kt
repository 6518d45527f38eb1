/*
 * Carries one notification about a reaction on a reply to an episode comment; comment_id,
 * comment_parent_id and reference_text override members, alongside Episode and Reaction.
 */
package com.meltavex.android.model

/**
 * Action defaults to ToEpisodeReplies; the mutable read status still counts in the generated
 * equals and hashCode.
 */
data class ReactionOnEpisodeReply(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val episode_id: Long,
    override val reaction: String,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val action: EpisodeAction = EpisodeAction.ToEpisodeReplies,
) : Episode(), Reaction, Reply
