/*
 * Receives user actions from a PostDetailsCell and turns each into fragment work. Some actions go
 * straight to fragment or view-model methods. Others build intents themselves: series previews,
 * reaction lists, nested post details, video playback and the share sheet. Most calls read the
 * fragment's live state (viewModel, binding, appConfig, gson), so they assume the fragment is
 * attached. openVideoClick and openReactionList check for that first. The share sheet passes the
 * tap on to ShareOptionClickListener, which acts on the index of the tapped row.
 */
package com.meltavex.android.ui.post.details

import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.post.reactions.ReactionListActivity
import com.meltavex.android.ui.reels.ReelsActivity
import com.meltavex.android.ui.video.VideoPlayerActivity
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.PostImagePreview

class ListAdapterCellDelegate(private val fragment: PostDetailsFragment, private val adapter: PostDetailsFragment.ListAdapter) : PostDetailsCell.PostDetailsCellDelegate {


    /**
     * Opens another PostDetailsActivity for the tapped item. It carries over the current view
     * model's post flags, serialized to JSON with the fragment's gson, along with its pinned-post,
     * fromProfile and fromExplore state, so the new screen starts with the same context.
     */
    override fun didPressCommentSummary(cell: PostDetailsCell, item: FeedModelItem) {
        val flags = fragment.gson.toJson(fragment.viewModel.postFlags)
        val pinnedPost = fragment.viewModel.previousListAlreadyHasPinnedPost
        fragment.startActivity(
            PostDetailsActivity.newIntent(
                fragment.requireActivity(),
                item,
                flags,
                pinnedPost,
                fragment.viewModel.fromProfile,
                fragment.viewModel.fromExplore
            )
        )
    }

    override fun didPressFollow(cell: PostDetailsCell, item: FeedModelItem) {
        fragment.viewModel.follow()
    }

    override fun didPressUnfollow(cell: PostDetailsCell, item: FeedModelItem) {
        fragment.viewModel.unFollow()
    }

    override fun onCommentClick(postDetailsCell: PostDetailsCell, feedModelItem: FeedModelItem) {
        fragment.onCommentClick(feedModelItem)
    }

    override fun onPostLikeClick(postDetailsCell: PostDetailsCell, feedModelItem: FeedModelItem) {
        fragment.onPostLikeClick(feedModelItem)
    }

    override fun onPostMenuClick(postDetailsCell: PostDetailsCell, feedModelItem: FeedModelItem) {
        fragment.onPostMenuClick(feedModelItem)
    }

    /**
     * Calling this on the recycler asks its parent views not to intercept touches while the
     * reaction popup is showing. Passing false when the popup closes allows interception again.
     */
    override fun onReactionPopupStateChangeListener(postDetailsCell: PostDetailsCell, isShowing: Boolean) {
        fragment.binding.recycler.requestDisallowInterceptTouchEvent(isShowing)
    }

    /**
     * Titles and icons are matched by index, and ShareOptionClickListener acts on that same index.
     * Reordering either list without the other sends the taps to the wrong action.
     */
    override fun onSharePost(cell: PostDetailsCell, item: FeedModelItem) {
        val builder = BottomSheet.Builder(adapter.context)
        builder.setTitle(adapter.context.getString(R.string.post_share), true)
        val titles = listOf(R.string.share_by_direct_message, R.string.share_by, R.string.action_copy_link)
            .map { adapter.context.getString(it) }
        val icons = intArrayOf(R.drawable.email_outline, R.drawable.apps, R.drawable.link)
        builder.setItems(titles, icons, ShareOptionClickListener(fragment, adapter, item))
        builder.show()
    }

    override fun openAnimePreview(cell: PostDetailsCell, item: FeedModelItem, anime: PostAnime) {
        val intent = SeriesActivity.animeIntent(fragment.requireContext(), anime.anime_id, anime.anime_name)
        fragment.startActivity(intent)
    }

    override fun openImageClick(
        postDetailsCell: PostDetailsCell,
        images: List<ImageData>,
        position: Int,
        feedModelItem: FeedModelItem
    ) {
        fragment.openImageClick(images, position, feedModelItem)
    }

    override fun openMangaPreview(cell: PostDetailsCell, item: FeedModelItem, manga: PostManga) {
        val intent = SeriesActivity.mangaIntent(fragment.requireContext(), manga.manga_id, manga.manga_name)
        fragment.startActivity(intent)
    }

    /**
     * Does nothing when the fragment has no activity, so a tap after the fragment is detached is
     * dropped.
     */
    override fun openReactionList(cell: PostDetailsCell, item: FeedModelItem) {
        fragment.activity?.let {
            val intent = ReactionListActivity.newIntent(it, item.postItem)
            fragment.startActivity(intent)
        }
    }

    override fun openUserProfile(cell: PostDetailsCell, item: FeedModelItem) {
        fragment.openUserProfile(item)
    }

    /**
     * Picks the reels screen only when appConfig exists and reelsEnabled is true. Otherwise the
     * plain video player gets the url and cover. The reels branch uses the cell's feedItem and
     * ignores url and cover.
     */
    override fun openVideoClick(postDetailsCell: PostDetailsCell, postImagePreview: PostImagePreview, url: String, cover: String) {
        var intent: Intent
        val activity = fragment.activity ?: return
        val newAppConfig = fragment.appConfig
        if (newAppConfig == null || !newAppConfig.reelsEnabled) {
            intent = VideoPlayerActivity.intentLink(activity, url, cover)
        } else {
            // The !! throws if the cell has no feed item bound.
            val createPostEntity = postDetailsCell.feedItem!!
            intent = ReelsActivity.newIntent(activity, createPostEntity)
        }
        fragment.startActivity(intent)
        // Called after startActivity so that the zoom animation applies to this transition.
        activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out)
    }

    override fun openYoutubeVideoClick(postDetailsCell: PostDetailsCell, youtubeId: String) {
        fragment.openVideoClick(youtubeId, 0)
    }
}
