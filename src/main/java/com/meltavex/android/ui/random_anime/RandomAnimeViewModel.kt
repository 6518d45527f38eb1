/*
 * Loads a list of random anime for the screen and records the user's list changes for each entry.
 * Creating the view model starts a fetch right away, and getRandomAnime can run it again. Each
 * fetch publishes Loading, then Success or Error through data, while the entries themselves are
 * read from results. The mark methods send an add or remove call to the service and then change
 * the matching flag on the same RandomAnime object. Adding to watched or watching may also
 * schedule a home recommendation job, at most once per hour.
 */
package com.meltavex.android.ui.random_anime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.App
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.HomeRecommendationJob
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.RandomAnime
import com.meltavex.android.util.result.Result

import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class RandomAnimeViewModel(val service: SeriesEndpoint) : ViewModel() {
    
    /**
     * Carries only the load state. The list itself is read from results once Success arrives.
     */
    private val _data = MutableLiveData<Result<Unit>>()
    val data: LiveData<Result<Unit>> = _data
    
    private val mutableResults = ArrayList<RandomAnime>()
    /**
     * Returns the backing list itself, not a copy. Each fetch clears and refills it.
     */
    val results: List<RandomAnime>
        get() {
            return mutableResults
        }
    
    init {
        
        getRandomAnime()
    }
    
    
    fun getRandomAnime() {
        viewModelScope.launch {
            try {
                
                // The list is cleared before the request, so a failed fetch leaves results empty.
                _data.value = Result.Loading
                mutableResults.clear()
                val response = service.getRandomAnimes()
                
                // Keep the first entry per anime id, then drop anime the user has already watched
                val seen = HashSet<Long>()
                val distinctList = ArrayList<RandomAnime>()
                
                for (element in response.data) {
                    // add returns false for an id already in the set. For example, ids 5, 5, 7
                    // keep the first 5 and the 7.
                    if (seen.add(element.anime_id)) {
                        distinctList.add(element)
                    }
                }
                
                val filteredList = ArrayList<RandomAnime>()
                
                for (element in distinctList) {
                    // Any value other than exactly "Yes" is kept.
                    if (element.anime_watched_by_user != "Yes") {
                        filteredList.add(element)
                    }
                }
                
                mutableResults.addAll(filteredList)
                _data.value = Result.Success(Unit)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }
    
    /**
     * If the service call throws, the exception reaches the caller and the model's flag stays
     * unchanged.
     */
    suspend fun markWatchedStatus(model: RandomAnime, add: Boolean) {
        if (!add) {
            service.removeFromWatched(model.anime_id.toString())
            model.anime_watched_by_user = "No"
        } else {
            service.addToWatched(model.anime_id.toString())
            model.anime_watched_by_user = "Yes"
            
            if (prefs.animeRecommendations().get()) {
                val curr = Date().time
                // Times are in milliseconds. If the last stamp was at 10:00, scheduling happens
                // only after 11:00.
                if (curr > prefs.lastAddAnimeRecommendation()
                        .get() + TimeUnit.HOURS.toMillis(1)
                ) {
                    // Returning here leaves the stamp untouched, so the next add tries again.
                    val ctx = App.appContext ?: return
                    // The stamp is written before the job is scheduled.
                    prefs.lastAddAnimeRecommendation().set(Date().time)
                    HomeRecommendationJob.setupTask(
                        ctx,
                        model.anime_id,
                        model.anime_name,
                        "anime"
                    )
                }
                
            }
        }
    }
    
    /**
     * Uses the same lastAddAnimeRecommendation stamp as markWatchedStatus, so watched and watching
     * adds share a single hourly window.
     */
    suspend fun markWatchingStatus(model: RandomAnime, add: Boolean) {
        if (!add) {
            service.removeFromWatching(model.anime_id.toString())
            model.anime_watching_by_user = "No"
        } else {
            service.addToWatching(model.anime_id.toString())
            model.anime_watching_by_user = "Yes"
            
            if (prefs.animeRecommendations().get()) {
                val curr = Date().time
                if (curr > prefs.lastAddAnimeRecommendation()
                        .get() + TimeUnit.HOURS.toMillis(1)
                ) {
                    val ctx = App.appContext ?: return
                    prefs.lastAddAnimeRecommendation().set(Date().time)
                    HomeRecommendationJob.setupTask(
                        ctx,
                        model.anime_id,
                        model.anime_name,
                        "anime"
                    )
                }
                
            }
        }
        
    }
    
    /**
     * Unlike watched and watching, this never schedules a recommendation.
     */
    suspend fun markOnHoldStatus(model: RandomAnime, add: Boolean) {
        if (!add) {
            service.removeFromOnHold(model.anime_id.toString())
            model.anime_on_hold_by_user = "No"
        } else {
            service.addToOnHold(model.anime_id.toString())
            model.anime_on_hold_by_user = "Yes"
        }
        
    }
    
    suspend fun markPlanToWatchStatus(model: RandomAnime, add: Boolean) {
        if (!add) {
            service.removeFromPlanToWatch(model.anime_id.toString())
            model.anime_plan_to_watch_by_user = "No"
        } else {
            service.addToPlanToWatch(model.anime_id.toString())
            model.anime_plan_to_watch_by_user = "Yes"
        }
    }
    
    suspend fun markDroppedStatus(model: RandomAnime, add: Boolean) {
        if (!add) {
            service.removeFromDropped(model.anime_id.toString())
            model.anime_dropped_by_user = "No"
        } else {
            service.addToDropped(model.anime_id.toString())
            model.anime_dropped_by_user = "Yes"
        }
        
    }
    
    /**
     * Resolved through Injekt on first access. Only the watched and watching adds use it.
     */
    val prefs: PreferenceHelper by injectLazy()
    
    
    /**
     * Builds the view model around a SeriesEndpoint created from the fragment's context.
     * requireContext throws if the fragment is not attached. modelClass is ignored, so the result
     * is always a RandomAnimeViewModel cast to T.
     */
    class ViewModelFactory(
        val fragment: RandomAnimeFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RandomAnimeViewModel(
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(SeriesEndpoint::class.java)
            ) as T
    }
}
