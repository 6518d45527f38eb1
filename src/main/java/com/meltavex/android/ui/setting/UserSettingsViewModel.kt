/*
 * Backs the user-settings screen with six actions that each launch a coroutine in viewModelScope,
 * call a UserEndpoint request, and publish Loading, then Success or Error, each wrapped in Event,
 * to a LiveData the screen observes. The Apple and Google linking calls also store the returned
 * profile in preferences before reporting success. The activity-log, receive-message and
 * show-my-list updates share one LiveData, so an observer gets their results on a single stream
 * without telling which call produced them. The nested factory builds the endpoint from
 * RetroFactory using the fragment's context.
 */
package com.meltavex.android.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class UserSettingsViewModel(val service: UserEndpoint) : ViewModel() {

    private val _changePasswordAction = MutableLiveData<Event<Result<Unit>>>()
    val changePasswordAction: LiveData<Event<Result<Unit>>> = _changePasswordAction

    /**
     * Resolved through Injekt only on first access, which happens after a link request has
     * returned.
     */
    private val prefs: PreferenceHelper by injectLazy()

    private val _linkAppleAction = MutableLiveData<Event<Result<Unit>>>()
    val linkAppleAction: LiveData<Event<Result<Unit>>> = _linkAppleAction

    private val _linkGoogleAction = MutableLiveData<Event<Result<Unit>>>()
    val linkGoogleAction: LiveData<Event<Result<Unit>>> = _linkGoogleAction

    // Update Action
    private val _updateUserAction = MutableLiveData<Event<Result<ProfileData>>>()
    val updateUserAction: LiveData<Event<Result<ProfileData>>> = _updateUserAction

    // Active Status
    private val _updateActiveStatus = MutableLiveData<Event<Result<ProfileData>>>()
    val updateActiveStatus: LiveData<Event<Result<ProfileData>>> = _updateActiveStatus


    fun changePassword(currentPassword: String, newPassword: String) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here. Loading is set before the request so the screen can show progress.
                _changePasswordAction.value = Event(Result.Loading)
                service.changePassword(currentPassword, newPassword)
                _changePasswordAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _changePasswordAction.value = Event(Result.Error(e))
            }
        }
    }

    fun linkAppleAccount(identityToken: String) {
        viewModelScope.launch {
            try {
                _linkAppleAction.value = Event(Result.Loading)
                val profile = service.linkAppleAccount(identityToken)
                // Stores the server's profile before Success is emitted, so observers reacting to
                // Success read the updated profile. If either the request or this write throws,
                // the catch emits Error instead.
                prefs.profileUser().set(profile.data)
                _linkAppleAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                // Only the two linking actions log their exceptions; the other actions report
                // errors through LiveData alone.
                logcat { e.asLog() }
                _linkAppleAction.value = Event(Result.Error(e))
            }
        }
    }

    fun linkGoogleAccount(googleAccessToken: String) {
        viewModelScope.launch {
            try {
                _linkGoogleAction.value = Event(Result.Loading)
                val profile = service.linkGoogleAccount(googleAccessToken)
                prefs.profileUser().set(profile.data)
                _linkGoogleAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat { e.asLog() }
                _linkGoogleAction.value = Event(Result.Error(e))
            }
        }
    }

    fun updateActiveStatus(value: Int) {
        viewModelScope.launch {
            try {
                _updateActiveStatus.value = Event(Result.Loading)
                // Only the response's data field is passed on as the Success payload.
                val data = service.updateActiveStatus(value).data
                _updateActiveStatus.value = Event(Result.Success(data))

            } catch (e: Exception) {
                _updateActiveStatus.value = Event(Result.Error(e))
            }
        }
    }

    fun updateActivityLog(value: Int) {
        viewModelScope.launch {
            try {
                // Shares _updateUserAction with updateReceiveMessage and updateShowMyList, so
                // results from overlapping calls arrive on one stream in completion order.
                _updateUserAction.value = Event(Result.Loading)
                val response = service.updateActivityLog(value)
                _updateUserAction.value = Event(Result.Success(response.data))
            } catch (e: Exception) {
                _updateUserAction.value = Event(Result.Error(e))
            }
        }
    }

    fun updateReceiveMessage(value: Int) {
        viewModelScope.launch {
            try {
                _updateUserAction.value = Event(Result.Loading)
                val response = service.updateReceiveMessage(value)
                _updateUserAction.value = Event(Result.Success(response.data))
            } catch (e: Exception) {
                _updateUserAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Unlike the other update actions, this one sends a String value.
     */
    fun updateShowMyList(value: String) {
        viewModelScope.launch {
            try {
                _updateUserAction.value = Event(Result.Loading)
                val response = service.updateShowMyList(value)
                _updateUserAction.value = Event(Result.Success(response.data))
            } catch (e: Exception) {
                _updateUserAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Named like the androidx class, so the superclass has to be written fully qualified.
     */
    class ViewModelProvider(val fragment: UserSettingsFragment) :
        androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val retroFactory = RetroFactory.getInstance(fragment.requireContext()) as RetroFactory
            val service = retroFactory.createService(UserEndpoint::class.java)
            // modelClass is ignored, so this factory only builds UserSettingsViewModel, and the
            // unchecked cast depends on callers asking for that type.
            return UserSettingsViewModel(service) as T
        }
    }
}
