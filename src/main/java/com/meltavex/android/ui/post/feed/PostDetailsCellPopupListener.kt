/*
 * Handles a pick from the reaction popup: positions 0 to 6 are like, love, care, haha, wow, sad
 * and angry, matching the drawable order in PostDetailsCellReactionConfig.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.model.post.hasReaction

class PostDetailsCellPopupListener(private val cell: PostDetailsCell) :
    Function1<Int, Boolean> {
    override fun invoke(it: Int): Boolean {
        // A position of -1, a missing feed item, or a post whose user_id equals the cell's user
        // all leave the item unchanged; true is returned on every path.
        if(it != -1) {
            val feedItem = cell.feedItem ?: return true
            if(feedItem.postItem.user_id != cell.user.user_id) {
                val pos = it
                var reaction = ""
                // With an existing reaction, setPopupReaction derives the new reaction string from
                // the position; in this method, counters are raised only when the item had no
                // reaction.
                if(feedItem.hasReaction()) {
                    val positional = cell.setPopupReaction(feedItem, pos)
                    reaction = positional
                }
                else {
                    // Example: with no reaction and position 3, post_haha_count and
                    // post_reactions_count each rise by one and the reaction becomes "haha".
                    when(pos) {
                        0 -> {
                            feedItem.postItem.post_like_count++
                            reaction = "like"
                        }
                        1 -> {
                            feedItem.postItem.post_love_count++
                            reaction = "love"
                        }
                        2 -> {
                            feedItem.postItem.post_care_count++
                            reaction = "care"
                        }
                        3 -> {
                            feedItem.postItem.post_haha_count++
                            reaction = "haha"
                        }
                        4 -> {
                            feedItem.postItem.post_wow_count++
                            reaction = "wow"
                        }
                        5 -> {
                            feedItem.postItem.post_sad_count++
                            reaction = "sad"
                        }
                        6 -> {
                            feedItem.postItem.post_angry_count++
                            reaction = "angry"
                        }
                    }
                    feedItem.postItem.post_reactions_count++
                }
                // The reaction is stored before the button and summary redraw from the item, and
                // the delegate is told last, with the updated item.
                feedItem.reaction = reaction
                cell.setLikeButtonStatus(feedItem)
                cell.setReactionSummary(feedItem)
                cell.delegate?.onPostLikeClick(cell, feedItem)
            }
        }
        return true
    }
}
