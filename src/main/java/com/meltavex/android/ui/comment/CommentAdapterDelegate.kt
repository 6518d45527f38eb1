/*
 * Callbacks through which comment rows report user actions; all but the reaction-popup callback
 * pass the comment and its position.
 */
package com.meltavex.android.ui.comment

import android.widget.ImageView

import com.meltavex.android.model.post.PostCommentModel

interface CommentAdapterDelegate {
    fun didPressImage(imageView: ImageView, item: PostCommentModel, position: Int)
    fun onLikeCommentItemClick(item: PostCommentModel, position: Int)
    /**
     * Only this callback has a default empty body, so implementers may omit it.
     */
    fun onRepliesItemClick(item: PostCommentModel, menstion: Boolean, position: Int) {}
    fun onMenuItemClick(comment: PostCommentModel, type: Int, position: Int)
    /**
     * Gets only whether the reaction popup is showing, not any comment.
     */
    fun onReactionPopupStateChangeListener(isShowing: Boolean)
    fun didPressUserAvatar(item: PostCommentModel,position: Int)
    fun didPressSticker(item: PostCommentModel, position: Int)
    fun openReactionList(item: PostCommentModel, position: Int)
}
