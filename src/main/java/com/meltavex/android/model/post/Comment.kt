package com.meltavex.android.model.post

import java.util.Date

fun PostCommentResponse.toPostCommentItems(): List<PostCommentModel> {
    // Block list holds ids as strings; entries that aren't numbers are dropped.
    val blockedIds = data.block_list.mapNotNull { it.toLongOrNull() }

    // Comments by blocked users are removed before their authors are looked up.
    val postData = data.data.filter { result ->
        !blockedIds.contains(result.user_id)
    }

    // Every remaining comment's author must be in users, or first throws NoSuchElementException.
    return postData.map { result -> //iterate through each post comment in the api response
        //get data from user array where user_id equals the user_id retrieved from 'result' variable
        val user = data.users.first { user ->
            user.user_id == result.user_id
        }

        //get the comment reaction of the current user in the current post
        val currentUserReaction = data.user_comment_reaction.firstOrNull { reaction ->
            reaction.comment_id == result.comment_id
        }

        // Null when the current user hasn't reacted to this comment.
        val reaction = currentUserReaction?.reaction

        //get the user_ids of the users who have reacted to the current comment in this post
        val reactedUserIds = result.last_reaction_user_ids.split(",")
            .mapNotNull { it.toLongOrNull() }
        // "3,7" gives users 3 and 7; an empty string yields no users.
        val reactedUsersList = data.users.filter { reactedUserIds.contains(it.user_id) }

        // Attachments are written onto the response items themselves, not copies.
        result.imageItem = data.images.firstOrNull { imageData ->
            imageData.image_id == result.image_id
        }

        // Takes the first GIF result; an empty results list throws.
        result.gifItem = data.gifs.firstOrNull { gifData ->
            gifData.gif_id == result.gif_id
        }?.gif_object?.results?.get(0)

        result.stickerItem = data.stickers.firstOrNull { stickerData ->
            stickerData.sticker_id == result.sticker_id
        }

        result.coins_gifted = data.comments_gifts.firstOrNull { commentsGiftsData ->
            commentsGiftsData.comment_id == result.comment_id
        }?.coins_gifted

        //return PostCommentModel that consists of user info, post comment info and reactions info
        PostCommentModel(user, result, reaction, reactedUsersList)
    }
}

/**
 * Builds a fresh local comment with zero reactions, unedited, dated now.
 */
fun toPostCommentResult(commentId: Long, postId: Long, userId: Long, commentText: String, commentSpoiler: String, comment_image: ImageData? = null, comment_gif: GifData? = null, comment_sticker: StickerData? = null, coins_gifted: Int? = null): PostCommentResult {
    return PostCommentResult(
        comment_id = commentId,
        user_id = userId,
        reference_id = postId,
        comment_parent_id = null,
        comment_text = commentText,
        comment_is_spoiler = commentSpoiler,
        comment_is_reply = "No",
        comment_created_at = Date().toString(),
        comment_replies_count = 0,
        comment_flags_count = 0,
        comment_reactions_count = 0,
        comment_like_count = 0,
        comment_love_count = 0,
        comment_care_count = 0,
        comment_haha_count = 0,
        comment_wow_count = 0,
        comment_sad_count = 0,
        comment_angry_count = 0,
        last_reaction_user_ids = "",
        is_deleted = "No",
        deleted_at = null,
        0,
        null,
        null,
        null,
        gifItem = comment_gif?.gif_object?.results?.get(0),
        imageItem = comment_image,
        stickerItem = comment_sticker,
        coins_gifted = coins_gifted
    )
}
