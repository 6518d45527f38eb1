/*
 * Implements the post cell's delegate for feed rows by turning each callback into a call on
 * FeedFragment, its view model, or an activity start. Most callbacks pass the cell's adapter
 * position, read from its tag, so the fragment can find the row again. Share builds a bottom
 * sheet, and the adapter is used only for its context.
 */
package com.meltavex.android.ui.post.feed

import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.post.share.ShareToMessageActivity
import com.meltavex.android.ui.reels.ReelsActivity
import com.meltavex.android.ui.video.VideoPlayerActivity
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.PostImagePreview

/**
 * Routes a feed cell's events to the feed fragment; the cell's tag is its adapter position.
 */
class FeedFragmentListAdapterDelegate(
    private val fragment: FeedFragment,
    private val adapter: FeedFragment.ListAdapter
) : PostDetailsCell.PostDetailsCellDelegate {

    /**
     * A missing or non-Int tag gives -1, so an untagged cell reports position -1 instead of
     * throwing.
     */
    private fun PostDetailsCell.position(): Int = tag as? Int ?: -1

    override fun onPostLikeClick(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.onLikeButtonClick(item, cell.position())

    override fun onPostMenuClick(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.onPostMenuClick(item, cell.position())

    override fun openUserProfile(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.openUserProfile(item, cell.position())

    /**
     * Follow and unfollow go straight to the view model, with no position.
     */
    override fun didPressFollow(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.viewModel.follow(item)

    override fun didPressUnfollow(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.viewModel.unFollow(item)

    override fun onCommentClick(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.onCommentButtonClick(item, cell.position())

    /**
     * The comment summary opens the same details screen as openPostDetails.
     */
    override fun didPressCommentSummary(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.openPostDetails(item, cell.position())

    override fun openPostDetails(cell: PostDetailsCell, item: FeedModelItem) =
        fragment.openPostDetails(item, cell.position())

    /**
     * Here position is the tapped image's index in list, not the row's adapter position.
     */
    override fun openImageClick(cell: PostDetailsCell, list: List<ImageData>, position: Int, item: FeedModelItem) =
        fragment.openImageClick(list, position, item)

    override fun openYoutubeVideoClick(cell: PostDetailsCell, youtubeId: String) =
        fragment.openVideoClick(youtubeId, cell.position())

    /**
     * Nothing opens once the fragment has no activity.
     */
    override fun openVideoClick(cell: PostDetailsCell, postImagePreview: PostImagePreview, url: String, cover: String) {
        val activity = fragment.activity ?: return
        val config = fragment.configs
        // Without configs, or with reels disabled, the player opens on url and cover. Otherwise
        // reels open on the cell's feed item, which must then be non-null.
        val intent = if (config == null || !config.reelsEnabled) {
            VideoPlayerActivity.intentLink(activity, url, cover)
        } else {
            ReelsActivity.newIntent(activity, cell.feedItem!!)
        }
        fragment.startActivity(intent)
        // The zoom animation is set right after startActivity, so it applies to the transition
        // just started.
        activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out)
    }

    override fun openAnimePreview(cell: PostDetailsCell, item: FeedModelItem, anime: PostAnime) =
        fragment.startActivity(SeriesActivity.animeIntent(fragment.requireContext(), anime.anime_id, anime.anime_name))

    override fun openMangaPreview(cell: PostDetailsCell, item: FeedModelItem, manga: PostManga) =
        fragment.startActivity(SeriesActivity.mangaIntent(fragment.requireContext(), manga.manga_id, manga.manga_name))

    override fun openReactionList(cell: PostDetailsCell, item: FeedModelItem) {
        val activity = fragment.activity ?: return
        fragment.startActivity(ReactionListActivity.newIntent(activity, item.postItem))
    }

    /**
     * While the reaction popup is showing, the recycler's parents are asked not to intercept
     * touches, so a drag reaches the popup.
     */
    override fun onReactionPopupStateChangeListener(cell: PostDetailsCell, isShowing: Boolean) =
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)

    /** Same three choices as on the details screen: a chat, the system share sheet, the link. */
    override fun onSharePost(cell: PostDetailsCell, item: FeedModelItem) {
        val context = adapter.context
        val builder = BottomSheet.Builder(context)
        builder.setTitle(context.getString(R.string.post_share), true)
        // Titles and icons pair up by index, and which is that index: 0 is a chat, 1 the share
        // sheet, 2 the copied link.
        val titles = listOf(R.string.share_by_direct_message, R.string.share_by, R.string.action_copy_link).map { context.getString(it) }
        builder.setItems(titles, intArrayOf(R.drawable.email_outline, R.drawable.apps, R.drawable.link)) { _, which ->
            when (which) {
                0 -> fragment.startActivity(ShareToMessageActivity.newIntent(context, item))
                // Any exception from building or starting the chooser is caught and ignored.
                1 -> try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    // The plain-text extra is a post link built from post_id.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://posts.example/post/${item.postItem.post_id}")
                    fragment.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_link)))
                } catch (ignored: Exception) {
                }
                2 -> fragment.copyPostLink(item)
            }
        }
        // Nothing happens until the sheet is shown here.
        builder.show()
    }
}
