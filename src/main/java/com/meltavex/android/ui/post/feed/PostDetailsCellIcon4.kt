/*
 * An ImageView that copies every visibility change onto its paired reaction container, so hiding
 * the icon also hides that container.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.widget.ImageView

class PostDetailsCellIcon4(context: Context,
                           private val reactionContainer1: PostDetailsCellReactionContainer1
) : ImageView(context){
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        reactionContainer1.visibility = visibility
    }
}
