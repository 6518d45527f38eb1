/*
 * Loads the user's profile as soon as it is built and lets the screen change the visibility of one
 * named list. Both the load and each update store the returned profile in PreferenceHelper. Load
 * progress is a plain Result that stays in state, while update outcomes are Events consumed once.
 * The factory supplies only the UserEndpoint; prefs come from Injekt.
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
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class ListSettingsViewModel(
    val service: UserEndpoint,
    val prefs: PreferenceHelper = Injekt.get<PreferenceHelper>()
) : ViewModel() {

    private val _state = MutableLiveData<Result<Unit>>()
    val state: LiveData<Result<Unit>> get() = _state

    /**
     * Set only by getProfile. After updateListVisibility it still holds the older profile, while
     * prefs and the event carry the new one.
     */
    var profileData: ProfileData? = null
    val searchResult: List<Character> = mutableListOf()

    private val _updateUserAction = MutableLiveData<Event<Result<ProfileData>>>()
    val updateUserAction: LiveData<Event<Result<ProfileData>>> get() = _updateUserAction

    /**
     * The fetch starts at construction, before any observer attaches. LiveData keeps the last
     * state, so an observer that attaches later still receives it.
     */
    init {
        getProfile()
    }

    fun getProfile() {
        viewModelScope.launch {
            try {
                _state.value = Result.Loading
                val response = service.getProfile()
                profileData = response.data
                // Runs only after a successful response; on an exception neither profileData nor
                // prefs changes.
                prefs.profileUser().set(response.data)
                _state.value = Result.Success(Unit)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _state.value = Result.Error(e)
            }
        }
    }

    fun updateListVisibility(listName: String, value: String) {
        viewModelScope.launch {
            try {
                _updateUserAction.value = Event(Result.Loading)
                // One key per call: for example listName "anime" and value "private" give
                // {"list_visibility":{"anime":"private"}}.
                val settingsMap = kotlinx.serialization.json.buildJsonObject {
                    putJsonObject("list_visibility") {
                        put(listName, value)
                    }
                }
                val rawJson = settingsMap.toString()
                
                // The body is the JSON serialized to a string, not a typed object.
                val response = service.updateUserSettings(rawJson)
                
                // Update local storage with full new profile data
                prefs.profileUser().set(response.data)
                
                _updateUserAction.value = Event(Result.Success(response.data))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _updateUserAction.value = Event(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(val fragment: ListSettingsFragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(UserEndpoint::class.java)

            // prefs takes its Injekt default, so PreferenceHelper must be registered in Injekt
            // before this factory runs.
            return ListSettingsViewModel(service) as T
        }
    }
}
