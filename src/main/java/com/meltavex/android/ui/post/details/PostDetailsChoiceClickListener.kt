/*
 * Dialog list listener that passes the fragment, the captured item and the tapped index to
 * PostDetailsFragment.onDialogChoice.
 */
package com.meltavex.android.ui.post.details

import android.content.DialogInterface
import com.meltavex.android.model.post.FeedModelItem

class PostDetailsChoiceClickListener(private val fragment: PostDetailsFragment, private val function: FeedModelItem) : DialogInterface.OnClickListener {
    override fun onClick(di:DialogInterface, i:Int) {
        PostDetailsFragment.onDialogChoice(fragment, function, i)
    }
}
