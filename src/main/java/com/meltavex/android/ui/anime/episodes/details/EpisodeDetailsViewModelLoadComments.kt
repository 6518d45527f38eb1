/*
 * Fetches one page of episode comments and appends it to the view model's accumulated list, then
 * publishes an append action telling observers how many items arrived and at which index they
 * start. A sort request first shows loading, then saves the chosen order and clears the list
 * before appending. Failures are logged and sent to the sort error event or the comments result,
 * while cancellation is rethrown.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.model.post.toPostCommentItems
import com.meltavex.android.ui.post.details.AppendAction
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.postError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

internal suspend fun EpisodeDetailsViewModel.loadComments(
  scope: CoroutineScope,
  isSort: Boolean,
  sort: String
) {
  try {
    if (isSort) _commentsData.value = Result.Loading

    // Checked before the request so a cancelled scope never starts a fetch.
    scope.ensureActive()

    service.getComments(
      episodeId,
      nextImagesSearchOffset,
      sort,
      "episodes",
      comment_parent_id = commentId
    )
      .let { response ->
        val result = response.toPostCommentItems()
        // Advances by one per successful page, so the next call requests the following page.
        nextImagesSearchOffset += 1
        if (isSort) {
          prefs.episodeCommentOrder().set(sort)
          searchResult.clear()
        }
        // Taken before adding so the action reports where new items begin; after a sort clear it
        // is 0.
        val previousSize = searchResult.size
        var sumItem = 0
        result.forEach { item ->
          searchResult.add(item)
          sumItem++
        }
        // A page with fewer records than the page size is the last one
        imageSearchEndReached =
          (response.data.meta.count < response.data.meta.records_per_page)

        // Clears the in-progress flag only on success.
        searching = false

        _commentsData.value = Result.Success(
          AppendAction(
            sumItem,
            previousSize,
            isSort
          )
        )
      }
  } catch (e: Exception) {
    // Rethrown so coroutine cancellation is not reported as a load error.
    if (e is CancellationException) {
      throw e
    }
    scope.logcat(LogPriority.ERROR) { e.asLog() }
    if (isSort) _errorSortComments.value = Event(e) else _commentsData.postError(e)
  }
}
