/*
 * Carries one notification about a comment reply on a character: the fields that the Character
 * base and the Reply interface declare, a nullable reply_to, and an action that defaults to
 * CharacterAction.ToCharacterReplies.
 */
package com.meltavex.android.model

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the var
 * notification_read_status, so marking it read changes the hash.
 */
data class MentionOnCharacterReply (
    override val notification_action_id: Long,
    override val notification_text_id: Long,
    override var notification_read_status: String,
    override val notification_sent_at: String,
    override val notification_text: String,
    override val user_id: Long,
    override val user_image_url: String,
    override val character_id: Long,
    override val comment_id: Long,
    override val comment_parent_id: Long,
    override val reference_text: String,
    override val comment_type: String,
    val reply_to: String?,
    val action: CharacterAction = CharacterAction.ToCharacterReplies
) : Character(), Reply
