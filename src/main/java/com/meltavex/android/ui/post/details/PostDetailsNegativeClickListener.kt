/*
 * Dialog button listener that calls PostDetailsFragment.onDialogNegative with the fragment and the
 * captured item, ignoring which button was pressed.
 */
package com.meltavex.android.ui.post.details

import android.content.DialogInterface
import com.meltavex.android.model.post.FeedModelItem

class PostDetailsNegativeClickListener(
    private val fragment: PostDetailsFragment,
    private val item: FeedModelItem
) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        PostDetailsFragment.onDialogNegative(fragment, item)
    }
}
