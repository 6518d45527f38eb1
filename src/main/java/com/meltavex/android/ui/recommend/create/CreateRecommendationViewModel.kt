/*
 * Sends a new recommendation to the anime or the manga endpoint and reports its progress through a
 * LiveData stream. The fragment-bound factory supplies the service and reads the mode from the
 * fragment's "mode" argument.
 */
package com.meltavex.android.ui.recommend.create

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.RecommendationEndpoint
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class CreateRecommendationViewModel(
  val service: RecommendationEndpoint,
  val screenMode: CreateRecommendationScreenMode,
) : ViewModel() {
  private val _createRecommendationAction = MutableLiveData<Event<Result<Unit>>>()
  val createRecommendationAction: LiveData<Event<Result<Unit>>> get() = _createRecommendationAction

  /**
   * Emits Loading, then Success once the endpoint call returns, or Error if it throws. The same
   * three arguments go to either endpoint.
   */
  fun submitRecommendation(animeId: Long, recommendedAnimeId: Long, description: String) {
    viewModelScope.launch {
      try {
        // Setting value directly is allowed only on the main thread, which viewModelScope uses by
        // default.
        _createRecommendationAction.value = Event(Result.Loading)
        if (screenMode == CreateRecommendationScreenMode.ANIME) {
          service.createAnimeRecommendation(animeId, recommendedAnimeId, description)
        } else {
          service.createMangaRecommendation(animeId, recommendedAnimeId, description)
        }
        _createRecommendationAction.value = Event(Result.Success(Unit))
      } catch (e: Exception) {
        logcat(LogPriority.ERROR) { e.asLog() }
        _createRecommendationAction.value = Event(Result.Error(e))
      }
    }
  }

  class ViewModelFactory(
    val fragment: CreateRecommendationFragment
  ) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      val recommendationService = RetroFactory.getInstance(fragment.requireContext())
        .createService(RecommendationEndpoint::class.java)
      // A missing argument throws IllegalStateException with this message. A value that names no
      // enum entry makes valueOf throw IllegalArgumentException.
      val screenMode = CreateRecommendationScreenMode.valueOf(
        fragment.requireArguments().getString("mode") ?: error("mode are required")
      )
      return CreateRecommendationViewModel(recommendationService, screenMode) as T
    }
  }
}
