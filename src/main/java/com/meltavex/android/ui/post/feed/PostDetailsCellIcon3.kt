/*
 * An ImageView that copies every visibility change onto its paired reaction container, so hiding
 * the icon also hides that container.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.widget.ImageView

class PostDetailsCellIcon3(context: Context,
                           private val reactionContainer2: PostDetailsCellReactionContainer2
) : ImageView(context){
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        reactionContainer2.visibility = visibility
    }
}
