/*
 * Request-type names, comment action names and parameter keys for comment requests on series and
 * episodes. The values use three naming styles, so they must be copied exactly.
 */
package com.meltavex.android.annoations

annotation class CommentRequestType
{
    companion object
    {
        // Each request-type value is identical to its constant name, so the name and the value
        // read the same.
        const val CREATE_SERIES_COMMENT          = "CREATE_SERIES_COMMENT"
        const val EDIT_SERIES_COMMENT            = "EDIT_SERIES_COMMENT"
        const val GET_SERIES_COMMENTS            = "GET_SERIES_COMMENTS"

         const val CREATE_EPISODE_COMMENT_REPLY  = "CREATE_EPISODE_COMMENT_REPLY"
         const val EDIT_EPISODE_COMMENT_REPLY    = "EDIT_EPISODE_COMMENT_REPLY"

        const val CREATE_SERIES_COMMENT_REPLY    = "CREATE_SERIES_COMMENT_REPLY"
        const val EDIT_SERIES_COMMENT_REPLY      = "EDIT_SERIES_COMMENT_REPLY"
        const val GET_SERIES_COMMENT_REPLIES     = "GET_SERIES_COMMENT_REPLIES"

        const val GET_EPISODE_COMMENTS           = "GET_EPISODE_COMMENTS"
        const val GET_EPISODE_COMMENT_REPLIES    = "GET_EPISODE_COMMENT_REPLIES"

        const val CREATE_EPISODE_COMMENT        = "CREATE_EPISODE_COMMENT"
        const val EDIT_EPISODE_COMMENT          = "EDIT_EPISODE_COMMENT"

        // Action values are lowercase snake_case, unlike the uppercase request types above; string
        // matching is case-sensitive.
        const val LIKE_COMMENT                  = "like_comment"
        const val DISLIKE_COMMENT               = "dislike_comment"
        const val DELETE_COMMENT                = "delete_comment"
        const val FLAG_COMMENT                  = "flag_comment"

        // Series keys carry the anime_ prefix in their values, not series_.
        const val seriesCommentId                = "anime_comment_id"
        const val episodeCommentId               = "episode_comment_id"

        const val seriesCommentReplyId           = "anime_comment_reply_id"
        const val episodeCommentReplyId          = "episode_comment_reply_id"

        // commentText and commentSpoiler are camelCase, while the id keys, recipient_id and
        // notification_type are snake_case.
        const val commentText                   = "commentText"

        const val commentSpoiler                = "commentSpoiler"
        const val recipient_id                  = "recipient_id"
        const val notification_type             = "notification_type"
    }
}
