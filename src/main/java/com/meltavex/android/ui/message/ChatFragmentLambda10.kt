/*
 * Dialog listener whose switching_field picks the target. With 0, the chosen index and a message
 * go to ChatFragment's option handler. With any other value, a comment is deleted through the
 * episode details view model.
 */
package com.meltavex.android.ui.message

import android.content.DialogInterface

import androidx.fragment.app.Fragment

import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsFragment

class ChatFragmentLambda10(
    @JvmField val fragment: Fragment,
    @JvmField val value: Any?,
    @JvmField val switching_field: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (switching_field) {
            0 -> {
                val chatFragment = fragment as ChatFragment
                // The pressed index is forwarded unchanged, so onMessageOptionClick decides what
                // each index means.
                ChatFragment.onMessageOptionClick(which, value as MessageData, chatFragment)
            }
            else -> {
                val episodeDetailsFragment = fragment as EpisodeDetailsFragment
                val comment = value as PostCommentModel
                // which is not read in this branch, so every click routed here deletes the
                // comment.
                episodeDetailsFragment.viewModel.deleteComment(comment)
            }
        }
    }
}
