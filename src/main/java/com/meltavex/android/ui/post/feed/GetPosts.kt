/*
 * Fetches one page of posts for a FeedViewModel and merges it into the model's shared state. The
 * request shape is picked from the model's source flags. The response is turned into UI items and
 * appended to searchResult. The page cursor, end-of-list flag and searching flag are then updated
 * before a Result is published on _data. Failures other than cancellation are logged and published
 * as Result.Error.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Loads the next page of posts into the search result
 *
 * @param showLoading whether to emit loading state for the first page
 */
suspend fun CoroutineScope.getPosts(model: FeedViewModel, showLoading: Boolean, offset: Int) {
    try {
        // Loading is published only for the first page, and only when the caller asks for it.
        if (showLoading && offset == 1) {
            model._data.value = Result.Loading
        }
        // Throws if the scope is already cancelled, so no request is sent; the catch below
        // rethrows it.
        ensureActive()

        // The flags are checked in order, so the first true one wins; with none set, the plain
        // feed query is used.
        val resp = when {
            model.fromExplore -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset, user_feed = model.userFeed,
                    user_id = model.userId, hashtag = model.hashtagName,
                    hashtag_id = model.hashtagId, post_scope = "explore"
                )
            }
            model.fromAnimeDetails -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset, user_feed = "No",
                    user_id = model.userId, hashtag = model.hashtagName,
                    hashtag_id = model.hashtagId, anime_id = model.seriesId
                )
            }
            model.fromMangaDetails -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset, user_feed = "No",
                    user_id = model.userId, hashtag = model.hashtagName,
                    hashtag_id = model.hashtagId, manga_id = model.seriesId
                )
            }
            model.fromCharacterDetails -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset, user_feed = "No",
                    user_id = model.userId, hashtag = model.hashtagName,
                    hashtag_id = model.hashtagId, character_id = model.characterId
                )
            }
            model.fromSavedPost -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset,
                    user_feed = model.userFeed,
                    user_id = model.userId,
                    hashtag = model.hashtagName,
                    hashtag_id = model.hashtagId,
                    post_scope = "saved_posts"
                )
            }
            else -> {
                model.service.getPosts(
                    _page_number = model.nextImagesSearchOffset, user_feed = model.userFeed,
                    user_id = model.userId, hashtag = model.hashtagName, hashtag_id = model.hashtagId
                )
            }
        }

        // set pin if from profile
        if (model.fromProfile && model.nextImagesSearchOffset == 1) {
            // This is read before the cursor advances below, so it runs only for the profile's
            // first page; its post_id is passed to toFeedModelItems on this and later pages.
            model.pinnedPost = resp.data.pinned_post?.firstOrNull()
        }

        // Explore pages drop items already in searchResult, compared with contains.
        val posts = if (model.fromExplore) {
            // exclude dupes
            model.toUiItems(resp.toFeedModelItems(model.pinnedPost?.post_id, model.fromExplore, model.ownerUserId))
                .filter { !model.searchResult.contains(it) }
        } else {
            model.toUiItems(resp.toFeedModelItems(model.pinnedPost?.post_id, model.fromExplore, model.ownerUserId))
        }

        // Advanced only after a successful response, so a failed page is requested again on the
        // next call.
        model.nextImagesSearchOffset++

        var count: Int = 0
        val originalCount: Int = model.searchResult.size
        for (i in 0 until posts.size) {
            // With exactly one item already shown, posts sharing its id are skipped; for example,
            // existing id 5 and page ids 5, 6 add only 6, so count is 1.
            if (originalCount == 1) {
                val previousPostId = model.searchResult[0].id
                if (previousPostId != posts[i].id) {
                    model.searchResult.add(posts[i])
                    count++
                }
            } else {
                model.searchResult.add(posts[i])
                count++
            }
        }
        // Explore ends on an empty page; other sources end on a short page, for example meta.count
        // 7 with records_per_page 10.
        model.imageSearchEndReached =
            if (model.fromExplore) posts.isEmpty() else resp.data.meta.count < resp.data.meta.records_per_page
        model.searching = false

        // emit count of added posts and previous result size
        model._data.value = Result.Success(count to originalCount)
    } catch (e: Exception) {
        // Rethrown so cancellation stops the coroutine instead of being published as an error.
        if (e is CancellationException) throw e
        logcat(LogPriority.ERROR) { e.asLog() }
        model._data.value = Result.Error(e)
    }
}
