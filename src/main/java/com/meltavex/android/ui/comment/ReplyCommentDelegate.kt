/*
 * Handles the actions raised on reply comments in a ReplyPostFragment's list, passing each one to
 * the fragment's view model, its binding or a dialog. Delete, hide and report go through a
 * confirmation dialog or a BottomSheet first, and the listeners on those call back into the view
 * model. Taps on an image, sticker, avatar or reaction count open a viewer, a sticker collection,
 * a profile sheet or an activity. Most handlers use requireContext or requireActivity, so they
 * throw if the fragment is no longer attached.
 */
package com.meltavex.android.ui.comment

import android.widget.ImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.feed.FeedFragmentClickListener
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.profile.people.ReportAlert
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.widget.BottomSheet

/**
 * All state comes from the fragment passed in, so one delegate serves exactly one
 * ReplyPostFragment.
 */
class ReplyCommentDelegate(
    val fragment: ReplyPostFragment
) : CommentAdapterDelegate {

    private fun onHideComment(comment: PostCommentModel, position: Int) {
        // OK hands the comment to FeedFragmentClickListener with type 1 to perform the hide;
        // Cancel just closes the dialog.
        MaterialAlertDialogBuilder(fragment.requireContext())
            .setMessage(R.string.confirm_hide_comment)
            .setPositiveButton(R.string.text_ok, FeedFragmentClickListener(fragment, comment, 1))
            .setNegativeButton(R.string.Cancel, null).show()
    }

    override fun onRepliesItemClick(item: PostCommentModel, mention: Boolean, position: Int) {
        // Switches the input bar into reply mode aimed at this comment.
        fragment.binding.socialInput.enterReplyMode(item)
    }

    override fun onLikeCommentItemClick(item: PostCommentModel, position: Int) {
        // A null reaction throws IllegalStateException with this message, so no request is sent
        // without one.
        val reaction = checkNotNull(item.reaction) { "reaction should not be null" }
        fragment.viewModel.addReaction(item.comment.comment_id, reaction)
    }

    override fun onReactionPopupStateChangeListener(isShowing: Boolean) {
        // While the reaction popup is showing, the list's parents are told not to intercept
        // touches, so a drag reaches the popup instead of scrolling.
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)
    }

    override fun didPressImage(imageView: ImageView, item: PostCommentModel, position: Int) {
        // Comments without an image ignore the tap; otherwise the thumbnail URL is opened, with
        // the tapped view passed twice to the listener.
        val imageItem = item.comment.imageItem ?: return
        PhotoViewer(fragment.requireActivity(), imageItem.image_thumbnail_url, SingleImagePhotoViewerListener(imageView, imageView))
    }

    override fun didPressUserAvatar(item: PostCommentModel, position: Int) {
        // The profile counts as the viewer's own only when the stored user id matches the comment
        // owner and the session is authenticated.
        val isOwnProfile =
            fragment.user?.user_id == item.owner.user_id &&
            fragment.prefs.authenticated().get()
        AndroidUtilities.openProfileSheet(fragment.requireContext(), item.owner.user_id, isOwnProfile, fragment.viewLifecycleOwner)
    }

    /**
     * type picks the menu action: 1 edit, 2 delete after confirmation, 3 report, 4 hide; any other
     * value does nothing.
     */
    override fun onMenuItemClick(comment: PostCommentModel, type: Int, position: Int) {
        when (type) {
            1 -> fragment.updateComment(comment)
            // PostDialogClickListener with classId 0 sends the confirmed delete to this fragment's
            // viewModel.deleteComment.
            2 -> MaterialAlertDialogBuilder(fragment.requireContext())
                .setMessage("هل انت متأكد من حذف الرد؟")
                .setPositiveButton(R.string.text_ok, PostDialogClickListener(fragment, comment, 0))
                .setNegativeButton(R.string.Cancel, null).show()
            3 ->
                    BottomSheet.Builder(fragment.requireActivity()).apply {
                        setTitle("ابلاغ", true)
                        // The sheet lists the flag reasons by text, and the tapped index i is
                        // looked up again in flags, so the list must keep its order while the
                        // sheet is open.
                        setItems(fragment.viewModel.flags.map { it.flag_reason_text }, null) { _, i ->
                            // Reason 14 asks the user for a free-text message before reporting
                            if (fragment.viewModel.flags[i].flag_reason_id == 14L) {
                                object: ReportAlert(fragment.requireContext()) {
                                    override fun onSend(message: String?) {
                                        // A null message is reported as an empty string.
                                        fragment.viewModel.reportComment(comment.comment.comment_id, fragment.viewModel.flags[i].flag_reason_id, message ?: "")
                                    }
                                }.show()
                            } else fragment.viewModel.reportComment(comment.comment.comment_id, fragment.viewModel.flags[i].flag_reason_id)
                        }
                    }.show()
            // Hiding asks for confirmation first; see onHideComment.
            4 -> onHideComment(comment, position)
        }
    }

    override fun didPressSticker(item: PostCommentModel, position: Int) {
        // Only comments with a sticker respond; the sticker's collection id and name open that
        // collection through the view model.
        val sticker = item.comment.stickerItem ?: return
        fragment.viewModel.openStickersCollection(sticker.collection_id, sticker.collection_name)
    }

    override fun openReactionList(item: PostCommentModel, position: Int) {
        // If the fragment has lost its activity, the tap is dropped instead of throwing as
        // requireActivity would.
        val activity = fragment.activity ?: return
        fragment.startActivity(ReactionListActivity.newIntent(activity, item.comment))
    }
}
