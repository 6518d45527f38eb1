/*
 * Forwards a click to one of two static handlers chosen by classId, passing the captured ViewGroup
 * and a second captured object cast to that handler's types.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.ui.anime.episodes.details.caps.ScreenCapsView

class PostDetailsCellClickListener1(private var captured0: ViewGroup, private var classId: Int, private var captured1: Any) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // Every id other than 0 goes to the screen-cap handler.
        when(classId) {
            0 -> PostDetailsCell.onFeedItemAction(captured0 as PostDetailsCell, captured1 as FeedModelItem)
            else -> ScreenCapsView.onCapClick(captured0 as ScreenCapsView, captured1 as Context)
        }
    }
}
