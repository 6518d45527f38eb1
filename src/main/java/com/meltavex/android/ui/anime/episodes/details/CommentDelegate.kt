/*
 * Turns taps on comment cells into actions on EpisodeDetailsFragment and its viewModel: viewing
 * images, stickers, profiles, reaction lists and replies, adding reactions, and a numbered comment
 * menu. The handlers need the fragment attached, because requireContext and requireActivity throw
 * otherwise. Reporting can take two taps: the first may only fetch the flag list, and the chosen
 * flag is then handled by CommentFlagDialogClickListener.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.widget.ImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.ui.comment.CommentAdapterDelegate
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.message.DeleteCommentClickListener
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.widget.BottomSheet

class CommentDelegate(private val fragment: EpisodeDetailsFragment) : CommentAdapterDelegate {
    override fun didPressImage(imageView: ImageView, item: PostCommentModel, position: Int) {
        // Comments without an image ignore the tap; otherwise the viewer opens on the thumbnail
        // URL, with the tapped view given as both listener arguments.
        val imageItem = item.comment.imageItem ?: return
        PhotoViewer(fragment.requireActivity(),
            imageItem.image_thumbnail_url,
            SingleImagePhotoViewerListener(imageView, imageView))

    }

    override fun didPressSticker(item: PostCommentModel, position: Int) {
        val stickerItem = item.comment.stickerItem ?: return
        fragment.viewModel.openStickersCollection(
            stickerItem.collection_id,
            stickerItem.collection_name
        )
    }

    override fun didPressUserAvatar(item: PostCommentModel, position: Int) {
        // The third argument is true only when the comment's owner is the current user and the
        // authenticated preference is set.
        AndroidUtilities.openProfileSheet(fragment.requireContext(),
            item.owner.user_id,
            (fragment.user.user_id == item.owner.user_id) && fragment.prefs.authenticated().get(),
            fragment.viewLifecycleOwner)
    }

    override fun onLikeCommentItemClick(item: PostCommentModel, position: Int) {
        // A null reaction throws IllegalStateException instead of sending a request.
        val reaction = item.reaction ?: error("reaction should not be null")
        fragment.viewModel.addCommentReaction(item.comment.comment_id, reaction)
    }

    override fun onMenuItemClick(comment: PostCommentModel, type: Int, position: Int) {
        // Code 1 passes the comment to updateComment, 2 asks for confirmation before deleting, and
        // 3 starts reporting; any other code does nothing.
        when (type) {
            1 -> {
                fragment.updateComment(comment)
            }
            2 -> {
                // delete comment
                MaterialAlertDialogBuilder(fragment.requireContext())
                    .setMessage(R.string.confirm_delete_comment)
                    .setPositiveButton(R.string.text_ok, DeleteCommentClickListener(
                        fragment,
                        comment,
                        1
                    ))
                    .setNegativeButton(R.string.Cancel, null)
                    .show()
            }
            3 -> {
                // Taps during a flag fetch are dropped, and with no flags loaded yet this tap only
                // starts the fetch and opens no sheet.
                if (fragment.viewModel.commentFlagSearching) return
                if (fragment.viewModel.commentFlags.isEmpty()) {
                    fragment.viewModel.getCommentFlags_2()
                    return
                }

                val builder = BottomSheet.Builder(fragment.requireActivity())
                builder.setTitle("ابلاغ", true)
                // Items follow commentFlags order, so the index the click listener receives maps
                // straight back into that list.
                builder.setItems(
                    fragment.viewModel.commentFlags.map { it.flag_reason_text },
                    null,
                    CommentFlagDialogClickListener(
                        fragment,
                        comment
                    )
                )
                builder.show()
            }
        }
    }

    override fun onReactionPopupStateChangeListener(isShowing: Boolean) {
        // Keeps the recycler's parents from intercepting touches while the reaction popup is open,
        // and allows it again once the popup closes.
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)
    }

    override fun onRepliesItemClick(item: PostCommentModel, menstion: Boolean, position: Int) {
        // The current flag list, empty if it was never fetched, goes to the reply screen as a JSON
        // string.
        val flagsJson = fragment.gson.toJson(fragment.viewModel.commentFlags)
        val intent = ReplyPostActivity.intent(
            fragment.requireContext(),
            fragment.viewModel.episodeId, item, flagsJson, menstion, "episodes"
        )
        fragment.startActivity(intent)
    }

    override fun openReactionList(item: PostCommentModel, position: Int) {
        // A detached fragment has no activity, so the tap is ignored.
        val activity = fragment.activity ?: return
        val intent = ReactionListActivity.newIntent(activity, item.comment)
        fragment.startActivity(intent)
    }
}
