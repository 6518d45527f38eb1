/*
 * Loads one page of post comments into the view model's shared searchResult list and reports the
 * change through _data as an AppendAction. A re-sort replaces the list and stores the new order;
 * otherwise the page is appended for paging.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.post.toPostCommentItems
import com.meltavex.android.ui.post.details.AppendAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun CommentPostViewModel.getComments(
    scope: CoroutineScope,
    isSort: Boolean,
    orderType: String
) {
    try {
        if (isSort) {
            // Only a re-sort shows a full loading state, so paging keeps the current list on
            // screen.
            _data.value = Result.Loading
        }

        // Stops before the network call if the scope is already cancelled.
        scope.ensureActive()

        val response = service.getComments(
            id, nextImagesSearchOffset, orderType, type
        )

        val postCommentItems = response.toPostCommentItems()
        // The offset advances only after the response is fetched and converted, so a failed
        // request retries the same page.
        nextImagesSearchOffset++

        val oldId: Int
        if (isSort) {
            prefs.postCommentOrder().set(orderType)
            oldId = 0
            searchResult.clear()
        } else {
            // New items start at the old list size: with 20 items already loaded, the next page is
            // reported from index 20.
            oldId = searchResult.size
        }

        searchResult.addAll(postCommentItems)
        // a page shorter than the page size means there is nothing more to load
        imageSearchEndReached =
            response.data.meta.count < response.data.meta.records_per_page
        searching = false

        _data.value = Result.Success(
            AppendAction(
                postCommentItems.size,
                oldId,
                isSort
            )
        )

    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops rather than being reported as an error.
        if (e is CancellationException) throw e

        scope.logcat(LogPriority.ERROR) { e.asLog() }

        // A failed re-sort is delivered as a one-shot Event, while a failed page load becomes the
        // Error state of _data.
        if (isSort) {
            _errorSortComments.value = Event(e)
        } else {
            _data.value = Result.Error(e)
        }
    }
}
