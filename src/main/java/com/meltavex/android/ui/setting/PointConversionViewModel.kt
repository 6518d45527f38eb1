/*
 * Fetches the user's points and coins when created and converts points to coins on request,
 * keeping the stored profile in preferences in step with each server reply. Both coroutines run in
 * viewModelScope and publish Loading, then Success or Error. The startup fetch reports through
 * state, while conversion results are wrapped in Event so each one is handled once. userModel is
 * the shared copy that both flows update.
 */
package com.meltavex.android.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.ConvertPointsResponse
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class PointConversionViewModel(val userService: UserEndpoint) : ViewModel() {
    /**
     * Needed because the view model takes the endpoint as a constructor argument; the endpoint is
     * built from the fragment's context.
     */
    class ViewModelFactory(
        val fragment: PointConversionFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val userService = RetroFactory.getInstance(fragment.requireContext())
                .createService(UserEndpoint::class.java)
            return PointConversionViewModel(userService) as T
        }
    }

    val prefs by injectLazy<PreferenceHelper>()
    /**
     * Starts from the stored profile, so fields other than points and coins survive the copies
     * below.
     */
    var userModel: ProfileData = prefs.profileUser().get()

    private val _state = MutableLiveData<Result<ProfileData>>()
    private val _convertPointsAction = MutableLiveData<Event<Result<ConvertPointsResponse>>>()

    val state: LiveData<Result<ProfileData>>
        get() = _state

    val convertPointsResponse: LiveData<Event<Result<ConvertPointsResponse>>>
        get() = _convertPointsAction

    init {
        viewModelScope.launch {
            try {
                _state.value = Result.Loading
                val response = userService.getPointsAndCoins()
                userModel = userModel.copy(
                    points = response.data.points,
                    coins = response.data.coins
                )
                // Saved before Success is published, so readers of preferences see the new totals
                // by the time observers react.
                prefs.profileUser().set(userModel)
                _state.value = Result.Success(userModel)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                // On failure, userModel keeps the profile read from preferences.
                _state.value = Result.Error(e)
            }
        }
    }

    /**
     * pointsRequired is sent to the server as given.
     */
    fun convertPointsToCoins(pointsRequired: Int) {
        viewModelScope.launch {
            try {
                _convertPointsAction.value = Event(Result.Loading)
                val response = userService.convertPointsToCoins(pointsRequired)
                val data = userModel.copy(
                    points = response.data.points,
                    coins = response.data.coins
                )
                // Preferences and userModel change only after the request returns; an exception
                // leaves both untouched.
                prefs.profileUser().set(data)
                userModel = data
                // Observers get the raw response, and state is not re-emitted.
                _convertPointsAction.value = Event(Result.Success(response))
            } catch (e: Exception) {
                _convertPointsAction.value = Event(Result.Error(e))
            }
        }
    }
}
