/*
 * Dialog listener that forwards every tap to PostDetailsFragment.onOptionChosen together with the
 * captured titles, activity, item, fragment and file reference. Only the tapped index i changes
 * between calls. The other integer arguments are the same for every click.
 */
package com.meltavex.android.ui.post.details

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.meltavex.android.model.post.FeedModelItem
import java.io.File
import kotlin.jvm.internal.Ref

class PostDetailsOptionClickListener(
    private val dialogTitles: ArrayList<CharSequence?>,
    private val activity: FragmentActivity,
    private val item: FeedModelItem,
    private val fragment: PostDetailsFragment,
    private val cachedFile: Ref.ObjectRef<File?>
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        PostDetailsFragment.onOptionChosen(
            dialogTitles,
            0,
            activity,
            item,
            fragment,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            cachedFile,
            i
        )
    }
}
