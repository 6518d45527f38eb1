/*
 * Handles a reaction picked in the popup. It acts only when the index is not -1, the cell has a
 * current item, and that item's comment was not written by the logged-in user. It updates the
 * item's reaction and counters, refreshes the like button and reaction summary, then notifies the
 * delegate. It always returns true.
 */
package com.meltavex.android.ui.comment


internal class ReactionSelectedHandler(private val cell: CommentCell) : Function1<Int, Boolean> {
    override fun invoke(reactionIndex: Int): Boolean {
        // An index of -1 skips all work, but true is still returned.
        if (reactionIndex != -1) {
            cell.currentCommentItem?.let { commentItem ->
                if (commentItem.comment.user_id != cell.loggedUser.user_id) {
                    // When the item already has a reaction, setPopupReaction decides the new
                    // value, and no counter is touched in this branch.
                    val reaction = if (cell.hasReaction(commentItem)) {
                        cell.setPopupReaction(commentItem, reactionIndex)
                    } else {
                        // For a first reaction, only the counter matching the index is raised. For
                        // example, index 3 with comment_haha_count 4 gives 5, raises
                        // comment_reactions_count by one, and yields "haha".
                        val reac = when (reactionIndex) {
                            0 -> {
                                val v = commentItem.comment.comment_like_count
                                commentItem.comment.comment_like_count = v.inc()
                                "like"
                            }
                            1 -> {
                                val v = commentItem.comment.comment_love_count
                                commentItem.comment.comment_love_count = v.inc()
                                "love"
                            }
                            2 -> {
                                val v = commentItem.comment.comment_care_count
                                commentItem.comment.comment_care_count = v.inc()
                                "care"
                            }
                            3 -> {
                                val v = commentItem.comment.comment_haha_count
                                commentItem.comment.comment_haha_count = v.inc()
                                "haha"
                            }
                            4 -> {
                                val v = commentItem.comment.comment_wow_count
                                commentItem.comment.comment_wow_count = v.inc()
                                "wow"
                            }
                            5 -> {
                                val v = commentItem.comment.comment_sad_count
                                commentItem.comment.comment_sad_count = v.inc()
                                "sad"
                            }
                            6 -> {
                                val v = commentItem.comment.comment_angry_count
                                commentItem.comment.comment_angry_count = v.inc()
                                "angry"
                            }
                            else -> ""
                        }
                        commentItem.comment.comment_reactions_count++
                        reac
                    }
                    // The reaction is stored before the views are refreshed, because both refresh
                    // calls take the item and its new state.
                    commentItem.reaction = reaction
                    cell.setLikeButtonStatus(item = commentItem)
                    cell.setReactionSummary(item = commentItem)
                    // The delegate is told last, with the cell's adapterPosition at the time of
                    // the pick.
                    cell.delegate?.onLikeCommentItemClick(
                        item = commentItem,
                        position = cell.adapterPosition
                    )
                }
            }
        }
        return true
    }
}
