package com.meltavex.android.model

/**
 * A class for creating a character comment object
 *
 * @param notification_action_id action notification id
 * @param notification_text_id content notification id
 * @param notification_read_status read status of the notification
 * @param notification_sent_at timestamp for notification
 * @param notification_text text content of notification
 * @param user_id notification sender id
 * @param user_image_url notification sender photo url
 * @param character_id item id of character to which reply was posted
 * @param comment_id parent comment id of comment to which reply was posted
 * @param comment_parent_id parent reply id of reply to which reply was posted
 * @param reference_text answers the question of "Who replied to who?"
 * @param comment_type type of notification
 * @param action action object for holding the desired action
 */
data class ReplyOnCharacterComment(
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
    val action: CharacterAction = CharacterAction.ToCharacterReplies
) :
    Character(), Reply
