/*
 * Carries one notification about a reaction on an episode comment, supplying the Episode and
 * Reaction members through overriding constructor properties.
 */
package com.meltavex.android.model

/**
 * Action defaults to ToEpisodeComments; notification_read_status is the only var, so it can change
 * after creation.
 */
data class ReactionOnEpisodeComment(
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val episode_id: Long,
    override val reaction: String,
    val comment_id: Long,
    val reference_text: String,
    override val comment_type: String,
    val action: EpisodeAction = EpisodeAction.ToEpisodeComments,
) : Episode(), Reaction
