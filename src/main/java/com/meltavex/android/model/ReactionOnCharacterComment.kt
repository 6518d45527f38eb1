/*
 * Holds a reaction notification on a character comment and supplies the properties that Character
 * and Reaction declare.
 */
package com.meltavex.android.model

/**
 * Read status is the only var, and the data-class equality and hashing include it; action defaults
 * to ToCharacterComments unless a caller passes another.
 */
data class ReactionOnCharacterComment(
    override val notification_action_id: Long,

    override val notification_text_id: Long,

    override var notification_read_status: String,

    override val notification_sent_at: String,

    override val notification_text: String,

    override val user_id: Long,

    override val user_image_url: String,

    override val character_id: Long,

    override val reaction: String,

    val comment_id: Long,

    override val reference_text: String,

    override val comment_type: String,

    val action: CharacterAction = CharacterAction.ToCharacterComments,
) : Character(), Reaction
