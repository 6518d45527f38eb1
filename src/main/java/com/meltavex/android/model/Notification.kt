package com.meltavex.android.model

/**
 * These constants are action ids shared with the when in toNotificationModels. Changing a value
 * changes which mapper handles that id.
 */
const val SYSTEM_TYPE = 15L
const val PERMANENT_BAN_TYPE = 13L
const val TEMPORARY_BAN_TYPE = 14L
const val DYE_ACCOUNT_TYPE = 12L
/**
 * These are the action ids whose mappers require a reaction: 11 for reactions on replies, 7 for
 * reactions on comments and 5 for reactions on posts. Keep this list in step with the when below.
 */
val reactionType = listOf(11L, 7L, 5L)

/**
 * This throws NoSuchElementException when the item maps to nothing, that is for an unknown action
 * id or an unknown comment_type, because the one-element list comes back empty.
 */
fun BaseNotificationModel.toNotificationModel(): NotificationModel {
    return listOf(this).toNotificationModels().first()
}

// Unknown action ids and unknown comment types are skipped.
fun List<BaseNotificationModel>.toNotificationModels(): List<NotificationModel> =
    map { model ->
        when (model.notification_action_id) {
            // Ids 9 and 10 have no branch, so any item with those ids is dropped along with every
            // other unlisted id.
            2L -> model.api_mapper_notification_mentioned_you()
            4L -> model.api_mapper_notification_commented_your_post()
            5L -> model.api_mapper_notification_reacted_your_post()
            6L -> model.api_mapper_notification_commented_on_comment()
            8L -> model.api_mapper_notification_following_created_post()
            1L -> model.api_mapper_notification_followed_you()
            16L -> model.api_mapper_notification_reacted_on_mentioned_you()
            7L -> model.api_mapper_notification_comment_like()
            11L -> model.api_mapper_notification_react_on_comment_reply()
            3L -> model.api_mapper_notification_mentioned_on_comment_reply()
            DYE_ACCOUNT_TYPE -> model.api_mapper_notification_dye_account()
            SYSTEM_TYPE -> model.api_mapper_notification_system()
            TEMPORARY_BAN_TYPE -> model.api_mapper_notification_temporary_ban()
            PERMANENT_BAN_TYPE -> model.api_mapper_notification_permanent_ban()
            else -> null
        }
    }.filterNotNull()

/**
 * The notification list sits in the nested data.data field of the response. It goes through the
 * same skip and throw rules as the list mapper.
 */
fun NotificationResponse.toNotificationModels(): List<NotificationModel> {
    return data.data.toNotificationModels()
}

private fun BaseNotificationModel.api_mapper_notification_mentioned_you(): NotificationModel {
    // checkNotNull throws IllegalStateException. The user_id!! below is not checked first, so a
    // missing user_id throws NullPointerException instead.
    checkNotNull(post_id) { "post_id should not be null is post.mention type" }
    return MentionOnPost(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url,
        postId = post_id!!
    )
}

/**
 * Both post_id and comment_id must be present, otherwise IllegalStateException is thrown.
 */
private fun BaseNotificationModel.api_mapper_notification_commented_your_post(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.comment type" }
    checkNotNull(comment_id) { "comment_id should not be null is post.comment type" }
    return CommentOnPost(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url,
        postId = post_id!!,
        commentId = comment_id!!
    )
}

/**
 * reaction is required here as well as post_id.
 */
private fun BaseNotificationModel.api_mapper_notification_reacted_your_post(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.reaction type" }
    checkNotNull(reaction) { "reaction should not be null is post.reaction type" }
    return ReactionOnPost(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url,
        postId = post_id!!,
        reaction = reaction!!
    )
}

/**
 * comment_type is checked first, so a null type fails with its own message before any of the
 * reference checks run. All of these are require checks, so missing fields throw
 * IllegalArgumentException.
 */
private fun BaseNotificationModel.api_mapper_notification_commented_on_comment(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 6" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    // The match is exact and case-sensitive on "episodes", "characters", "post" and "news". Any
    // other string yields null, and the list mapper then drops the item.
    return when (comment_type) {
        "episodes" -> {
            ReplyOnEpisodeComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!
            )
        }

        "characters" -> {
            ReplyOnCharacterComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!
            )
        }

        "post" -> {
            ReplyOnPostComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!
            )
        }

        "news" -> {
            ReplyOnNewsComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!
            )
        }

        else -> null
    }
}

/**
 * Same field rules as the action 6 mapper. reply_to is passed through with no check.
 */
private fun BaseNotificationModel.api_mapper_notification_mentioned_on_comment_reply(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 3" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    return when (comment_type) {
        "episodes" -> {
            MentionOnEpisodeReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!,
                replyTo = reply_to
            )
        }

        "characters" -> {
            MentionOnCharacterReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!,
                replyTo = reply_to
            )
        }

        "post" -> {
            MentionOnPostReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!,
                replyTo = reply_to
            )
        }

        "news" -> {
            MentionOnNewsReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                referenceText = reference_text!!,
                itemType = comment_type!!,
                replyTo = reply_to
            )
        }

        else -> null
    }
}

/**
 * Action 16 builds a MentionOnPostComment, which carries both the post id and the comment id. Both
 * must be present.
 */
private fun BaseNotificationModel.api_mapper_notification_reacted_on_mentioned_you(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.comment type" }
    checkNotNull(comment_id) { "comment_id should not be null is post.comment type" }
    return MentionOnPostComment(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url,
        commentId = comment_id!!,
        postId = post_id!!
    )
}

/**
 * There is no up-front check here, so a null post_id or user_id throws NullPointerException rather
 * than IllegalStateException.
 */
private fun BaseNotificationModel.api_mapper_notification_following_created_post(): NotificationModel {
    return SomeoneYouFollowCreatedPost(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url,
        postId = post_id!!
    )
}

/**
 * Only user_id is required. A null user_id throws NullPointerException.
 */
private fun BaseNotificationModel.api_mapper_notification_followed_you(): NotificationModel {
    return User(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = user_id!!,
        userImage = user_image_url
    )
}

/**
 * Unlike the reply mappers, this one does not require comment_parent_id, since the comment classes
 * built here take no parent id. It does require reaction.
 */
private fun BaseNotificationModel.api_mapper_notification_comment_like(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 7" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(reaction)
    return when (comment_type) {
        "episodes" -> {
            ReactionOnEpisodeComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "post" -> {
            ReactionOnPostComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "characters" -> {
            ReactionOnCharacterComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "news" -> {
            ReactionOnNewsComment(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        else -> null
    }
}

/**
 * This mapper needs both comment_parent_id and reaction, unlike action 7, which needs no parent
 * id.
 */
private fun BaseNotificationModel.api_mapper_notification_react_on_comment_reply(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 11" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    requireNotNull(reaction)
    return when (comment_type) {
        "episodes" -> {
            ReactionOnEpisodeReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "post" -> {
            ReactionOnPostReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "characters" -> {
            ReactionOnCharacterReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        "news" -> {
            ReactionOnNewsReply(
                actionId = notification_action_id,
                notificationId = notification_text_id,
                notificationViewStatus = notification_read_status,
                notificationPushedDate = notification_sent_at,
                notificationText = notification_text,
                userId = user_id!!,
                userImage = user_image_url,
                referenceId = reference_id!!,
                commentId = comment_id!!,
                commentParentId = comment_parent_id!!,
                reaction = reaction!!,
                referenceText = reference_text!!,
                itemType = comment_type!!

            )
        }

        else -> null
    }
}

/**
 * This mapper never reads user_id or user_image_url, so account-level items never fail on missing
 * user fields. The same holds for the ban and system mappers below.
 */
private fun BaseNotificationModel.api_mapper_notification_dye_account(): NotificationModel {
    return AccountDye(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = null,
        userImage = ""
    )
}

private fun BaseNotificationModel.api_mapper_notification_permanent_ban(): NotificationModel {
    return PermanentBan(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = null,
        userImage = ""
    )
}

private fun BaseNotificationModel.api_mapper_notification_temporary_ban(): NotificationModel {
    return TemporaryBan(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = null,
        userImage = ""
    )
}

private fun BaseNotificationModel.api_mapper_notification_system(): NotificationModel {
    return System(
        actionId = notification_action_id,
        notificationId = notification_text_id,
        notificationViewStatus = notification_read_status,
        notificationPushedDate = notification_sent_at,
        notificationText = notification_text,
        userId = null,
        userImage = ""
    )
}
