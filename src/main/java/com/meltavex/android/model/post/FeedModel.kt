/*
 * Turns a feed response into an ordered list of feed items. Polls are built first, with each
 * choice's anime, character and manga attached. Posts are then filtered, deduplicated by post id
 * and converted against the shared container. In explore mode ads go in near the top, and the
 * first pinned post, if there is one, goes at the very top. The converter writes the video, GIF
 * and saved-state fields into each PostData itself before wrapping it.
 */
package com.meltavex.android.model.post

// Fills the post's media fields from the container and builds its feed item; the post's author must be in the container's users.
private fun PostData.toFeedModelItem(
    pollsModel: List<PollItem>,
    responses: FeedContainer,
    fromExplore: Boolean,
    isPostAds: Boolean
): FeedModelItem {
    val postItem = this
    val pvtPollItem = pollsModel.find { postItem.post_id == it.post_id }
    // Pieces that are not numbers are dropped; when none remain, images is null instead of an
    // empty list.
    val imageIds = postItem.image_ids.split(",").mapNotNull { it.toLongOrNull() }
    val images = if (imageIds.isNotEmpty()) {
        responses.images.filter { imageIds.contains(it.image_id) }
    } else {
        null
    }

    postItem.youtube_video_id = responses.youtube_videos.find { it.post_id == postItem.post_id }?.youtube_video_source_id
    postItem.gifItem = responses.gifs.find { it.post_id == postItem.post_id }?.gif_object?.results?.get(0)
    postItem.isPostSaved = responses.user_saved_post.find { it.post_id == postItem.post_id } != null
    postItem.videoData = responses.videos.find { it.post_id == postItem.post_id }
    val userData = responses.users.first { it.user_id == postItem.user_id }
    val reaction = responses.user_post_reaction.find {
        it.post_id == postItem.post_id
    }?.reaction
    // following is null outside explore; in explore it is true only for a follow entry saying
    // "Yes", false for any other value, and null when the author has no entry.
    return FeedModelItem(
        postItem,
        pvtPollItem, images, userData,
        reaction,
        following = fromExplore.takeIf { it }
            ?.run { responses.loggedin_user_follows?.find { it.user_id == userData.user_id }?.you_following == "Yes" },
        isPostAds = isPostAds,
        previewAnime = responses.animes.find { it.anime_id == postItem.anime_id },
        previewManga = responses.manga.find { it.manga_id == postItem.manga_id })
}

fun FeedResponse.toFeedModelItems(pinnedPostId: Long?, fromExplore: Boolean = false, ownerUserId: Long = -1L) : MutableList<FeedModelItem>{
    val feedModels = mutableListOf<FeedModelItem>()
    val responses = this.data
    // Each poll collects its choices by poll_id and fills their anime, character and manga by id.
    // It records the user's choice_id, or null when the user has no pick for that poll.
    var pollsModel = responses.polls.map { poll ->
        val pollChoices = responses.poll_choices.filter { it.poll_id == poll.poll_id }
        val userPollResult = responses.user_poll_choices.find { it.poll_id == poll.poll_id }
        pollChoices.forEach { pollChoice ->
            pollChoice.anime = responses.animes.find { it.anime_id == pollChoice.anime_id?.toLong() }
            pollChoice.character = responses.characters.find { it.character_id == pollChoice.character_id?.toLong() }
            pollChoice.manga = responses.manga.find { it.manga_id == pollChoice.manga_id?.toLong() }
        }
        PollItem(poll.post_id, poll.poll_id,
            poll.user_id, poll.poll_len_selection, poll.poll_votes_count,
            poll.poll_expired_at, pollChoices,
            userPollResult?.choice_id)
    }

    // In explore, posts by ownerUserId are removed; otherwise the post whose id equals
    // pinnedPostId is removed, and a null pinnedPostId removes nothing.
    val filteredPosts = responses.posts.filterIndexed { _, item ->
        val pinnedPostConditionToBeApplied = if (fromExplore) {
            item.user_id != ownerUserId
        } else {
            item.post_id != pinnedPostId
        }
        pinnedPostConditionToBeApplied
    }

    // Repeated post ids keep only their first occurrence, in response order.
    filteredPosts.distinctBy { item -> item.post_id }.forEach { postItem ->
        feedModels.add(postItem.toFeedModelItem(pollsModel, responses, fromExplore, false))
    }

    if (fromExplore) {
        // Each ad goes in at index 1, so later ads sit above earlier ones; with no posts the
        // first ad goes in at index 0.
        responses.post_ads.forEach { ads ->
            feedModels.add(minOf(1, feedModels.size), ads.toFeedModelItem(pollsModel, responses, fromExplore, true))
        }
    }

    // Only the first pinned post is used; index 0 puts it ahead of ads and posts.
    responses.pinned_post?.firstOrNull()?.let { pinnedPost ->
        feedModels.add(0, pinnedPost.toFeedModelItem(pollsModel, responses, fromExplore, false))
    }
    return feedModels
}


/**
 * A reaction of "none" counts the same as no reaction.
 */
fun FeedModelItem.hasReaction() = this.reaction != null && this.reaction != "none"
/**
 * Only a pinned value of exactly 1 counts as pinned.
 */
fun FeedModelItem.isPinned() = this.postItem.pinned == 1
