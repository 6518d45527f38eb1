/*
 * Sends a click to one of three static handlers picked by classId, casting both captured objects
 * to that handler's parameter types.
 */
package com.meltavex.android.ui.post.feed

import android.view.View
import com.meltavex.android.model.RandomAnime
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.random_anime.RandomAnimeTrackSheet
import com.meltavex.android.ui.search.character.CharacterVerticalGridHolder

class PostDetailsCellClickListener0(private var classId: Int, private var captured0: Any, private var captured1: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The casts need captured objects that match classId, or the click throws
        // ClassCastException; any id other than 0 and 1 takes the last branch.
        when(classId) {
            0 -> PostDetailsCell.onFeedItemClick(captured0 as PostDetailsCell, captured1 as FeedModelItem)
            1 -> RandomAnimeTrackSheet.onRandomAnimeClick(captured0 as RandomAnimeTrackSheet, captured1 as RandomAnime)
            else -> CharacterVerticalGridHolder.onCharacterClick(captured0 as CharacterVerticalGridHolder, captured1 as Function1<*, *>)
        }
    }
}
