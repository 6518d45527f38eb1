/*
 * Handles what a user does to a comment row by passing each action to the fragment's view model or
 * opening another screen. It reads the fragment's view model, binding, user, preferences and Gson,
 * and several paths call requireContext or requireActivity, which throw once the fragment is
 * detached. Image, sticker, avatar, like and reaction taps act at once. Delete and hide ask for
 * confirmation first, and report asks for a reason first.
 */
package com.meltavex.android.ui.comment

import android.widget.ImageView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.ui.profile.people.ReportAlert

class CommentPostDelegate(private val fragment: CommentPostFragment) : CommentAdapterDelegate {

    override fun didPressImage(imageView: ImageView, item: PostCommentModel, position: Int) {
        // Comments without an image are ignored, and the same tapped view is passed as both
        // listener arguments.
        val imageItem = item.comment.imageItem ?: return
        PhotoViewer(
            fragment.requireActivity(),
            imageItem.image_thumbnail_url,
            SingleImagePhotoViewerListener(imageView, imageView)
        )
    }

    override fun didPressSticker(item: PostCommentModel, position: Int) {
        val stickerItem = item.comment.stickerItem ?: return
        fragment.viewModel.openStickersCollection(
            stickerItem.collection_id,
            stickerItem.collection_name
        )
    }

    override fun didPressUserAvatar(item: PostCommentModel, position: Int) {
        // The profile counts as the user's own only when the ids match and the authenticated
        // preference is true. A matching id in a signed-out session opens the sheet as another
        // user's.
        val isCurrentUser = fragment.user.user_id == item.owner.user_id &&
            fragment.prefs.authenticated().get()

        AndroidUtilities.openProfileSheet(
            fragment.requireContext(),
            item.owner.user_id,
            isCurrentUser,
            fragment.viewLifecycleOwner
        )
    }

    override fun onLikeCommentItemClick(item: PostCommentModel, position: Int) {
        // A null reaction throws IllegalStateException, so likes must only come from items that
        // carry a reaction.
        val reaction = item.reaction ?: error("reaction should not be null")
        fragment.viewModel.addReaction(item.comment.comment_id, reaction)
    }

    override fun onMenuItemClick(comment: PostCommentModel, type: Int, position: Int) {
        // Menu codes are 1 edit, 2 delete, 3 report and 4 hide; any other value does nothing.
        when (type) {
            1 -> fragment.updateComment(comment)
            2 -> MaterialAlertDialogBuilder(fragment.requireContext())
                .setMessage(R.string.confirm_delete_comment)
                .setPositiveButton(R.string.text_ok) { _, _ ->
                    fragment.viewModel.deleteComment(comment)
                }
                .setNegativeButton(R.string.Cancel, null)
                .show()
            3 -> {
                BottomSheet.Builder(fragment.requireActivity()).apply {
                    setTitle(fragment.requireContext().getString(R.string.report), true)
                    // Items follow the order of viewModel.flags, so which indexes straight back
                    // into that list for the reason id.
                    setItems(fragment.viewModel.flags.map { it.flag_reason_text }, null) { _, which ->
                        // Reason 14 asks the user for a custom message before reporting
                        if (fragment.viewModel.flags[which].flag_reason_id == 14L) {
                            object : ReportAlert(fragment.requireContext()) {
                                override fun onSend(message: String?) {
                                    // A null message from the alert is sent as an empty string.
                                    fragment.viewModel.reportComment(comment.comment.comment_id, fragment.viewModel.flags[which].flag_reason_id, message ?: "")
                                }
                            }.show()
                        } else {
                            fragment.viewModel.reportComment(comment.comment.comment_id, fragment.viewModel.flags[which].flag_reason_id)
                        }
                    }
                    show()
                }
            }
            4 -> MaterialAlertDialogBuilder(fragment.requireContext())
                .setMessage(R.string.confirm_hide_comment)
                .setPositiveButton(R.string.text_ok) { _, _ ->
                    fragment.viewModel.hideComment(comment)
                }
                .setNegativeButton(R.string.Cancel, null)
                .show()
        }
    }

    override fun onReactionPopupStateChangeListener(isShowing: Boolean) {
        // While the popup shows, the recycler asks its parents not to intercept touch events.
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)
    }

    override fun onRepliesItemClick(item: PostCommentModel, menstion: Boolean, position: Int) {
        // The flags are turned into JSON so they can travel in the reply screen's intent.
        val flags = fragment.gson.toJson(fragment.viewModel.flags)
        val intent = ReplyPostActivity.intent(
            fragment.requireContext(),
            fragment.viewModel.id,
            item,
            flags,
            menstion,
            fragment.viewModel.type,
            fragment.viewModel.postUserId
        )
        fragment.startActivity(intent)
    }

    override fun openReactionList(item: PostCommentModel, position: Int) {
        val activity = fragment.activity ?: return
        val intent = ReactionListActivity.newIntent(activity, item.comment)
        fragment.startActivity(intent)
    }
}
