package com.meltavex.android.ui.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.follow.FollowItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.result.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class FollowViewModel(
  private val service: FollowEndPoint,
  followingRequestType: Boolean,
  userId: Long
) : ViewModel() {

  private val _followAction: MutableLiveData<Event<Pair<FollowItem, Int>>> = MutableLiveData()
  private val _unFollowAction: MutableLiveData<Event<Pair<FollowItem, Int>>> = MutableLiveData()

  /**
   * Read once at construction. The cast throws if the stored profile is not a ProfileData.
   */
  val user = Injekt.get<PreferenceHelper>()
    .profileUser()
    .get() as ProfileData


  val followAction: LiveData<Event<Pair<FollowItem, Int>>>
    get() = _followAction

  val unFollowAction: LiveData<Event<Pair<FollowItem, Int>>>
    get() = _unFollowAction

  /**
   * cachedIn keeps loaded pages across configuration changes, and each refresh builds a new
   * source. With a prefetch distance of 25, the next page loads once the list is one page from its
   * end. The first load is one page too: the keys are page numbers, so a larger first page would
   * overlap page 2.
   */
  val paging: Flow<PagingData<FollowItem>> = Pager(
    PagingConfig(
      pageSize = 25,
      prefetchDistance = 25,
      initialLoadSize = 25
    ),
    pagingSourceFactory = {
      FollowPagingSource(
        service,
        followingRequestType,
        userId,
        user)
    }
  ).flow
    .cachedIn(viewModelScope)

  fun follow(item: FollowItem, position: Int) {
    viewModelScope.launch {
      try {
        service.follow(item.user_id)
        // The flag changes only after the request returns. If it throws, the item keeps its old
        // state and no event is sent.
        item.following = true
        _followAction.value = Event(Pair(item, position))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  fun unFollow(item: FollowItem, position: Int) {
    viewModelScope.launch {
      try {
        service.unFollow(item.user_id)
        item.following = false
        _unFollowAction.value = Event(Pair(item, position))
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
