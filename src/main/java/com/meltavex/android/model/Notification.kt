/*
 * Converts raw notification records from the API into typed NotificationModel subclasses, choosing
 * the subclass from notification_action_id and, for comment-related actions, also from
 * comment_type. Every record goes through List<BaseNotificationModel>.toNotificationModels, whose
 * when hands it to one private builder per action id. A builder that returns null makes the record
 * disappear through filterNotNull. The single-record and response-level entry points both delegate
 * to that list function, so its when is the one dispatch table. Builders validate the fields their
 * subclass needs before constructing it, and a failed check or a !! on a null field throws out of
 * map, so one malformed record aborts the conversion of the whole list instead of being skipped.
 */
package com.meltavex.android.model

/**
 * The four *_TYPE constants are also the keys of the dispatch when below, so changing a value
 * reroutes which builder handles that action id: 15 goes to System, 13 to PermanentBan, 14 to
 * TemporaryBan and 12 to AccountDye.
 */
const val SYSTEM_TYPE = 15L
const val PERMANENT_BAN_TYPE = 13L
const val TEMPORARY_BAN_TYPE = 14L
const val DYE_ACCOUNT_TYPE = 12L
/**
 * Holds the action ids whose builders take a reaction value: 11 (reaction on a reply), 7 (reaction
 * on a comment) and 5 (reaction on a post), matching the branches of the dispatch when.
 */
val reactionType = listOf(11L, 7L, 5L)

/**
 * Wraps the record in a one-element list so that a single record follows exactly the same dispatch
 * and validation as bulk conversion.
 */
fun BaseNotificationModel.toNotificationModel(): NotificationModel {
    // first() throws NoSuchElementException when the dispatch drops the record, for example action
    // id 9, which has no branch, or action 6 with comment_type "video"; callers get an exception,
    // never null.
    return listOf(this).toNotificationModels().first()
}

// Unknown action ids and unknown comment types are skipped.
fun List<BaseNotificationModel>.toNotificationModels(): List<NotificationModel> =
    map { model ->
        when (model.notification_action_id) {
            // Branch order does not matter because every key is distinct. The builders for 2, 4,
            // 5, 8, 1, 16, 12, 15, 14 and 13 always return a model, while those for 6, 7, 11 and 3
            // can return null and so be filtered out.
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
            // The account and moderation builders ignore the incoming user fields, so these four
            // records never fail on a missing user_id.
            DYE_ACCOUNT_TYPE -> model.api_mapper_notification_dye_account()
            SYSTEM_TYPE -> model.api_mapper_notification_system()
            TEMPORARY_BAN_TYPE -> model.api_mapper_notification_temporary_ban()
            PERMANENT_BAN_TYPE -> model.api_mapper_notification_permanent_ban()
            else -> null
        }
    }.filterNotNull()

/**
 * Unwraps the two-level data envelope of the response and converts the inner list, with the same
 * skipping and throwing behaviour as the list function.
 */
fun NotificationResponse.toNotificationModels(): List<NotificationModel> {
    return data.data.toNotificationModels()
}

/**
 * Builder for action 2. It returns MentionOnPost and never null.
 */
private fun BaseNotificationModel.api_mapper_notification_mentioned_you(): NotificationModel {
    // A missing post_id fails here with an IllegalStateException carrying a message, whereas a
    // null user_id is only caught by the !! below, as a NullPointerException without a message.
    checkNotNull(post_id) { "post_id should not be null is post.mention type" }
    return MentionOnPost(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url,
        post_id = post_id!!
    )
}

/**
 * Builder for action 4. It needs both post_id and comment_id, checked in that order, so a record
 * missing both reports post_id. The result is always a CommentOnPost.
 */
private fun BaseNotificationModel.api_mapper_notification_commented_your_post(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.comment type" }
    checkNotNull(comment_id) { "comment_id should not be null is post.comment type" }
    return CommentOnPost(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url,
        post_id = post_id!!,
        comment_id = comment_id!!
    )
}

/**
 * Builder for action 5. It needs post_id and reaction, and it is the only post-level builder that
 * carries a reaction.
 */
private fun BaseNotificationModel.api_mapper_notification_reacted_your_post(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.reaction type" }
    checkNotNull(reaction) { "reaction should not be null is post.reaction type" }
    return ReactionOnPost(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url,
        post_id = post_id!!,
        reaction = reaction!!
    )
}

/**
 * Builder for action 6, a reply on a comment. All five preconditions run before comment_type is
 * examined, so a record with an unrecognised comment_type but a missing reference_id throws
 * IllegalArgumentException instead of being dropped as null.
 */
private fun BaseNotificationModel.api_mapper_notification_commented_on_comment(): NotificationModel? {
    // require with an explicit message is used so that a missing comment_type is reported by name;
    // the four requireNotNull calls that follow throw IllegalArgumentException with only the
    // default message.
    require(comment_type != null) { "comment_type can not be null when actionId = 6" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    // reference_id is one generic id whose meaning comes from comment_type. A record with
    // comment_type "episodes" and reference_id 42 becomes ReplyOnEpisodeComment(episode_id = 42),
    // while "news" with the same id gives news_id = 42.
    return when (comment_type) {
        "episodes" -> {
            ReplyOnEpisodeComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                episode_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!
            )
        }

        "characters" -> {
            // "characters" puts reference_id into character_id. The strings are matched exactly
            // and case-sensitively, so "character" or "Characters" would fall through to null.
            ReplyOnCharacterComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                character_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!
            )
        }

        "post" -> {
            // comment_type is matched against the singular "post" here, unlike the plural
            // "episodes" and "characters", and reference_id becomes post_id.
            ReplyOnPostComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                post_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!
            )
        }

        "news" -> {
            // The news branch fills news_id. Every branch also copies reference_text and
            // comment_type unchanged into the result.
            ReplyOnNewsComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                news_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!
            )
        }

        else -> null
    }
}

/**
 * Builder for action 3, a mention in a comment reply. It enforces the same five preconditions in
 * the same order as the action 6 builder, so the same record shape passes or fails both.
 */
private fun BaseNotificationModel.api_mapper_notification_mentioned_on_comment_reply(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 3" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    // The selection on comment_type follows the action 6 builder, but each result additionally
    // receives reply_to.
    return when (comment_type) {
        "episodes" -> {
            // reply_to is passed straight through with no null check, unlike the other comment
            // fields, so its absence never makes this builder throw.
            MentionOnEpisodeReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                episode_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!,
                reply_to = reply_to
            )
        }

        "characters" -> {
            MentionOnCharacterReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                character_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!,
                reply_to = reply_to
            )
        }

        "post" -> {
            MentionOnPostReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                post_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!,
                reply_to = reply_to
            )
        }

        "news" -> {
            MentionOnNewsReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                news_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!,
                reply_to = reply_to
            )
        }

        else -> null
    }
}

/**
 * Builder for action 16. It requires post_id and comment_id and always returns
 * MentionOnPostComment; user_id is still enforced only by !!.
 */
private fun BaseNotificationModel.api_mapper_notification_reacted_on_mentioned_you(): NotificationModel {
    checkNotNull(post_id) { "post_id should not be null is post.comment type" }
    checkNotNull(comment_id) { "comment_id should not be null is post.comment type" }
    return MentionOnPostComment(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url,
        comment_id = comment_id!!,
        post_id = post_id!!
    )
}

/**
 * Builder for action 8. It has no explicit checks, so a missing user_id or post_id surfaces as a
 * NullPointerException from !!, which propagates out of the list conversion.
 */
private fun BaseNotificationModel.api_mapper_notification_following_created_post(): NotificationModel {
    return SomeoneYouFollowCreatedPost(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url,
        post_id = post_id!!
    )
}

/**
 * Builder for action 1. Only user_id is required; post, comment and reaction fields are ignored
 * even when present.
 */
private fun BaseNotificationModel.api_mapper_notification_followed_you(): NotificationModel {
    return User(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = user_id!!,
        user_image_url = user_image_url
    )
}

/**
 * Builder for action 7, a reaction on a comment. It requires reaction but not comment_parent_id,
 * which none of these four classes receives, so a record lacking a parent id still converts.
 */
private fun BaseNotificationModel.api_mapper_notification_comment_like(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 7" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(reaction)
    // The branches are ordered differently from the reply builders, but the matched strings are
    // the same four, so for the same comment_type the same entity id is chosen: "post" with
    // reference_id 7 gives ReactionOnPostComment(post_id = 7).
    return when (comment_type) {
        "episodes" -> {
            ReactionOnEpisodeComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                episode_id = reference_id!!,
                comment_id = comment_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "post" -> {
            ReactionOnPostComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                post_id = reference_id!!,
                comment_id = comment_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "characters" -> {
            ReactionOnCharacterComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                character_id = reference_id!!,
                comment_id = comment_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "news" -> {
            ReactionOnNewsComment(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                news_id = reference_id!!,
                comment_id = comment_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        else -> null
    }
}

/**
 * Builder for action 11. It checks the most fields of any builder: comment_type plus reference_id,
 * reference_text, comment_id, comment_parent_id and reaction, all before the type is matched.
 */
private fun BaseNotificationModel.api_mapper_notification_react_on_comment_reply(): NotificationModel? {
    require(comment_type != null) { "comment_type can not be null when actionId = 11" }
    requireNotNull(reference_id)
    requireNotNull(reference_text)
    requireNotNull(comment_id)
    requireNotNull(comment_parent_id)
    requireNotNull(reaction)
    // Each branch copies both comment_parent_id and reaction, so the result carries both the
    // comment being reacted to and its parent.
    return when (comment_type) {
        "episodes" -> {
            ReactionOnEpisodeReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                episode_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "post" -> {
            ReactionOnPostReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                post_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "characters" -> {
            ReactionOnCharacterReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                character_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        "news" -> {
            ReactionOnNewsReply(
                notification_action_id = notification_action_id,
                notification_text_id = notification_text_id,
                notification_read_status = notification_read_status,
                notification_sent_at = notification_sent_at,
                notification_text = notification_text,
                user_id = user_id!!,
                user_image_url = user_image_url,
                news_id = reference_id!!,
                comment_id = comment_id!!,
                comment_parent_id = comment_parent_id!!,
                reaction = reaction!!,
                reference_text = reference_text!!,
                comment_type = comment_type!!

            )
        }

        else -> null
    }
}

/**
 * Builder for action 12. user_id is fixed to null and user_image_url to "" whatever the record
 * holds, so consumers of AccountDye must not expect a user.
 */
private fun BaseNotificationModel.api_mapper_notification_dye_account(): NotificationModel {
    return AccountDye(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = null,
        user_image_url = ""
    )
}

/**
 * Builder for action 13. Like the other account builders it only copies the five notification_*
 * fields and cannot throw.
 */
private fun BaseNotificationModel.api_mapper_notification_permanent_ban(): NotificationModel {
    return PermanentBan(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = null,
        user_image_url = ""
    )
}

/**
 * Builder for action 14. It has the same shape as the permanent-ban builder; the two differ only
 * in the subclass returned.
 */
private fun BaseNotificationModel.api_mapper_notification_temporary_ban(): NotificationModel {
    return TemporaryBan(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = null,
        user_image_url = ""
    )
}

/**
 * Builder for action 15. With no imports in this file, System resolves to the NotificationModel
 * subclass in this package ahead of java.lang.System, so the constructor call builds a
 * notification.
 */
private fun BaseNotificationModel.api_mapper_notification_system(): NotificationModel {
    return System(
        notification_action_id = notification_action_id,
        notification_text_id = notification_text_id,
        notification_read_status = notification_read_status,
        notification_sent_at = notification_sent_at,
        notification_text = notification_text,
        user_id = null,
        user_image_url = ""
    )
}
