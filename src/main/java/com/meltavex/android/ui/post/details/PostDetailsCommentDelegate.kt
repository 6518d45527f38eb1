/*
 * Turns taps on comment rows in the post details list into actions. Each action goes to the
 * fragment's view model, a confirmation dialog, a bottom sheet or another activity. It reads the
 * fragment's viewModel, binding, prefs, user and gson directly. Calls that go through
 * requireContext or requireActivity throw if the fragment is no longer attached. Reporting takes
 * two steps: flags are loaded on the first tap, and the sheet appears on a later one.
 */
package com.meltavex.android.ui.post.details

import android.widget.ImageView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.comment.CommentAdapterDelegate
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.profile.people.ReportAlert
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.widget.BottomSheet

class PostDetailsCommentDelegate(
    private val fragment: PostDetailsFragment
) : CommentAdapterDelegate {
    override fun didPressImage(
        imageView: ImageView,
        item: PostCommentModel,
        position: Int
    ) {
        // Comments without an image ignore the tap; the viewer opens on the thumbnail URL, with
        // the tapped view as both the source and the target of the transition.
        val mImage = item.comment.imageItem ?: return
        PhotoViewer(
            fragment.requireActivity(),
            mImage.image_thumbnail_url,
            SingleImagePhotoViewerListener(
                imageView,
                imageView
            )
        )
    }

    override fun didPressSticker(item: PostCommentModel, position: Int) {
        val mSticker = item.comment.stickerItem ?: return
        fragment.viewModel.openStickersCollection(mSticker.collection_id, mSticker.collection_name)

    }

    override fun didPressUserAvatar(item: PostCommentModel, position: Int) {
        // The profile opens as the viewer's own profile only when the owner id matches the current
        // user and the preference says they are authenticated.
        AndroidUtilities.openProfileSheet(
            fragment.requireContext(),
            item.owner.user_id,
            fragment.user.user_id == item.owner.user_id && fragment.prefs.authenticated().get(),
            fragment.viewLifecycleOwner
        )
    }

    override fun onLikeCommentItemClick(item: PostCommentModel, position: Int) {
        fragment.viewModel.addCommentReaction(
            item.comment.comment_id,
            item.reaction ?: error("reaction should not be null")
        )
    }

    override fun onMenuItemClick(comment: PostCommentModel, type: Int, position: Int) {
        // Type 1 edits, 2 deletes after confirmation, 3 reports and 4 hides after confirmation;
        // any other value does nothing.
        when (type) {
            1 -> {
                fragment.updateComment(comment)
            }
            2 -> {
                MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                    setMessage(R.string.confirm_delete_comment)
                    setPositiveButton(
                        R.string.text_ok,
                        DeleteCommentClickListener(
                            fragment,
                            comment
                        )
                    )
                    setNegativeButton(R.string.Cancel, null)
                }.show()
            }
            3 -> {
                // Taps are dropped while flags are still being fetched, so repeated taps do not
                // start parallel loads.
                if (fragment.viewModel.commentFlagSearching) return
                if (fragment.viewModel.commentFlags.isEmpty()) {
                    // Flags not loaded yet: request them instead of showing the sheet
                    fragment.viewModel.loadCommentFlags()
                    return
                }
                BottomSheet.Builder(fragment.requireActivity()).apply {
                    setTitle("ابلاغ", true)
                    // Rows follow the order of commentFlags, so the tapped index i picks the
                    // matching reason again when the callback runs.
                    setItems(fragment.viewModel.commentFlags.map {
                        it.flag_reason_text
                    }, null) { _, i ->
                        if (fragment.viewModel.commentFlags[i].flag_reason_id == 14L) {
                            object : ReportAlert(fragment.requireContext()) {
                                override fun onSend(message: String?) {
                                    fragment.viewModel.reportComment(
                                        comment.comment.comment_id,
                                        fragment.viewModel.commentFlags[i].flag_reason_id,
                                        message ?: ""
                                    )
                                }
                            }.show()
                        } else {
                            fragment.viewModel.reportComment(
                                comment.comment.comment_id,
                                fragment.viewModel.commentFlags[i].flag_reason_id,
                            )
                        }
                    }
                }.show()
            }
            4 -> {
                MaterialAlertDialogBuilder(fragment.requireContext()).apply {
                    setMessage(R.string.confirm_hide_comment)
                    setPositiveButton(R.string.text_ok) { _, _ ->
                        fragment.viewModel.hideComment(comment)
                    }
                    setNegativeButton(R.string.Cancel, null)
                }.show()
            }
        }
    }

    override fun onReactionPopupStateChangeListener(isShowing: Boolean) {
        // While the reaction popup is showing, the recycler is told not to steal touch events, so
        // drags stay with the popup.
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)
    }

    override fun onRepliesItemClick(item: PostCommentModel, menstion: Boolean, position: Int) {
        fragment.startActivity(
            ReplyPostActivity.intent(
                fragment.requireContext(),
                fragment.viewModel.postId,
                item, fragment.gson.toJson(
                    fragment.viewModel.commentFlags
                ),
                menstion,
                "post",
                fragment.viewModel.feedItem?.user?.user_id
            )
        )
    }

    override fun openReactionList(item: PostCommentModel, position: Int) {
        // If the fragment is detached, activity is null and the tap is ignored.
        val context = fragment.activity ?: return
        fragment.startActivity(ReactionListActivity.newIntent(context, item.comment))
    }
}
