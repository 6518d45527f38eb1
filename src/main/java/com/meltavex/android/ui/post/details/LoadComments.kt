/*
 * Fetches one page of post comments through the view model's service and appends them to its
 * searchResult list. It then publishes an AppendAction for the added range through _commentsData.
 * The paging cursor nextImagesSearchOffset moves forward only after a successful fetch, and a sort
 * clears the list first.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.model.post.toPostCommentItems
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun CoroutineScope.loadComments(model: PostDetailsViewModel, isSort: Boolean, type: String, page: Int) {
    try {
        // Only a sort shows the loading state, because it replaces the whole list.
        if (isSort) model._commentsData.value = Result.Loading
        ensureActive()

        val response = with(model) {
            // Full loading mode adds model.commentId to the request; otherwise the same query is
            // sent without it.
            if (isFullLoadingMode) {
                service.getComments(post_id = postId, _page_number = nextImagesSearchOffset, order_by = type, comment_type = "post", comment_id = model.commentId)
            } else {
                service.getComments(post_id = postId, _page_number = nextImagesSearchOffset, order_by = type, comment_type = "post")
            }
        }

        if (page == 1) {
            // The send_stars flag is read only from the first page.
            model.commentSendStarEnabled = response.data.send_stars == "Yes"
        }

        val newItems = response.toPostCommentItems()
        // A failed request throws before this line, so the next call retries the same page.
        model.nextImagesSearchOffset += 1

        if (isSort) {
            model.prefs.postCommentOrder().set(type)
            model.searchResult.clear()
        }
        // After a sort this is 0. For example, 20 existing items plus 5 new ones gives
        // AppendAction(5, 20, false).
        val startingIndex: Int = model.searchResult.size

        var addedNum = 0
        for (i in newItems.indices) {
            val element = newItems[i]
            addedNum++
            model.searchResult.add(element)
        }

        // A short page ends paging: a count of 7 with records_per_page 10 sets the end flag.
        model.imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page
        model.searching = false

        model._commentsData.value = Result.Success(AppendAction(addedNum, startingIndex, isSort))
    } catch (exception: Exception) {
        // Cancellation is rethrown so it reaches the coroutine and is not reported as an error.
        when (exception) {
            is CancellationException -> throw exception
            else -> logcat(LogPriority.ERROR) { exception.asLog() }
        }
        // Sort failures go to a one-shot Event instead of _commentsData.
        if (isSort) {
            model._errorSortComments.value = Event(exception)
        } else {
            model._commentsData.value = Result.Error(exception)
        }
    }
}
