/*
 * Dialog button listener that sends a confirmed removal to one of two fragments' view models,
 * chosen by classId.
 */
package com.meltavex.android.ui.comment

import android.content.DialogInterface
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.anime_list.AnimeListFragment

class PostDialogClickListener(private val owner: Fragment, private val payload: Parcelable, private val classId: Int): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // classId 0 means the owner is a ReplyPostFragment and the payload a PostCommentModel; any
        // other value assumes an AnimeListFragment with a MangaPagingItem, and a mismatched pair
        // throws ClassCastException.
        when (classId) {
            0 -> (owner as ReplyPostFragment).viewModel.deleteComment(payload as PostCommentModel)
            else -> (owner as AnimeListFragment).viewModel.removeManga((payload as MangaPagingItem).manga_id)
        }
    }

}
