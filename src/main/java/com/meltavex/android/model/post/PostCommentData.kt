/*
 * Bundles a page of comment results with the related users, reactions, block list, media and gift
 * lists, plus an optional send_stars value.
 */
package com.meltavex.android.model.post

import com.meltavex.android.annoations.ConditionType

data class PostCommentData(
    val meta: CommentMeta,
    val data: List<PostCommentResult>,
    val users: List<UserData>,
    val user_comment_reaction: List<CommentReaction>,
    val block_list: List<String>,
    val images: List<ImageData>,
    val gifs: List<GifData>,
    val stickers: List<StickerData>,
    val comments_gifts: List<CoinGiftData>,
    @ConditionType val send_stars: String?
)
