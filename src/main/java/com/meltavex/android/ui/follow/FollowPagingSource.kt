package com.meltavex.android.ui.follow

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.model.follow.FollowItem
import com.meltavex.android.model.follow.toFollowItems
import com.meltavex.android.model.user.ProfileData
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * FollowPagingSource operates in paging module, retrieval of loading the data, refresh it
 * and invalidation of the data is handled
 *
 * @property networkService The service object used to load data from the remote endpoint
 * @property followingRequestType The kind of request that should be handled
 */
class FollowPagingSource(
  private val networkService: FollowEndPoint,
  private val followingRequestType: Boolean,
  val userId: Long,
  val user: ProfileData,
) : PagingSource<Int, FollowItem>() {

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FollowItem> {
    try {
      // The first load has a null key and starts at page 1. Keys are page numbers, not item
      // offsets.
      val position = params.key ?: STARTING_PAGE_INDEX
      val itemCount = params.loadSize

      val response = if (followingRequestType) {
        networkService.getFollowing(position, userId, itemCount)
      } else {
        networkService.getFollowers(position, userId, itemCount)
      }

      val movies = response.toFollowItems(user)

      return LoadResult.Page(
        nextKey = if (movies.size < itemCount) null else position + 1,
        prevKey = if (position == STARTING_PAGE_INDEX) null else position - 1,
        data = movies,
      )
    } catch (ex: Exception) {
      // Every exception is logged and returned as LoadResult.Error, so Paging shows the error
      // state instead of throwing.
      logcat(LogPriority.ERROR) { ex.asLog() }
      return LoadResult.Error(ex)
    }
  }

  /**
   * With no refresh key, a refresh always restarts from page 1.
   */
  override fun getRefreshKey(state: PagingState<Int, FollowItem>): Int? = null

  companion object {
    const val STARTING_PAGE_INDEX = 1
  }
}
