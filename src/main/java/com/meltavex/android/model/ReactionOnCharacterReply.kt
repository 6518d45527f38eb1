/*
 * Holds a reaction notification on a character reply and supplies the properties declared by
 * Character, Reaction and Reply, including comment_id and comment_parent_id.
 */
package com.meltavex.android.model

/**
 * Only the read status can change after construction, and changing it alters equality and hashing;
 * action defaults to ToCharacterReplies.
 */
data class ReactionOnCharacterReply(
    override val notification_action_id: Long,

    override val notification_text_id: Long,

    override var notification_read_status: String,

    override val notification_sent_at: String,

    override val notification_text: String,

    override val user_id: Long,

    override val user_image_url: String,

    override val character_id: Long,

    override val reaction: String,

    override val comment_id: Long,

    override val comment_parent_id: Long,

    override val reference_text: String,

    override val comment_type: String,

    val action: CharacterAction = CharacterAction.ToCharacterReplies
) : Character(), Reaction, Reply
