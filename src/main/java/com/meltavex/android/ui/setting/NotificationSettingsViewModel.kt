/*
 * Loads the notification settings once when the view model is created, keeps them in a mutable
 * list, and sends user and notification updates to the server. Each action runs in a
 * viewModelScope coroutine that first sets Loading on its LiveData and then sets Success or Error.
 * The cached list is changed in place, and its size is published through data.
 * updateNotificationSetting patches the cached item only after the server call returns. The nested
 * factory builds both endpoints from RetroFactory using the fragment's context.
 */
package com.meltavex.android.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.NotificationSettingItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class NotificationSettingsViewModel(
    val userService: UserEndpoint,
    val notificationService: NotificationEndpoint
) : ViewModel() {

    val updateUserAction: LiveData<Event<Result<ProfileData>>>
        get() = _updateUserAction
    private val _updateUserAction = MutableLiveData<Event<Result<ProfileData>>>()


    val data: LiveData<Result<Pair<Int, Int>>>
        get() = _data

    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()


    /**
     * Observers read this list after data reports Success. It stays the same instance throughout:
     * the init load refills it and updateNotificationSetting patches it.
     */
    val notifcationSettings = mutableListOf<NotificationSettingItem>()

    private val _updateNotificationSettingAction = MutableLiveData<Event<Result<Unit>>>()
    val updateNotificationSettingAction: LiveData<Event<Result<Unit>>>
        get() = _updateNotificationSettingAction

    private val _updateNewsAction = MutableLiveData<Event<Result<ProfileData>>>()
    val updateNewsAction: LiveData<Event<Result<ProfileData>>>
        get() = _updateNewsAction

    fun updateNewsNotification(value: String){
        viewModelScope.launch {
            try {
                _updateNewsAction.value = Event(Result.Loading)
                val response = userService.updateNewsNotification(value)
                _updateNewsAction.value = Event(Result.Success(response.data))
            } catch (e: Exception) {
                _updateNewsAction.value = Event(Result.Error(e))
            }
        }
    }


    init {
        viewModelScope.launch {
            try {
                _data.value = Result.Loading
                val response = notificationService.getNotificationSettings()
                // A null payload leaves the previous list untouched, and the load still reports
                // Success with the list's current size.
                response.data?.let {
                    notifcationSettings.clear()
                    notifcationSettings.addAll(it)
                }
                // With five settings loaded, this posts Success(0 to 5).
                _data.value = Result.Success(0 to notifcationSettings.size)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    fun updateNotificationSetting(newItem: NotificationSettingItem){
        viewModelScope.launch {
            try {
                _updateNotificationSettingAction.value = Event(Result.Loading)
                // If no cached item has this id, first throws after the server call has already
                // finished, and the catch reports Error.
                notificationService.updateNotificationSettings(
                    newItem.notification_action_id,
                    newItem.receive_notification_in_push.orEmpty(),
                    newItem.receive_notification_in_email.orEmpty()
                )
                // Mirror the saved push setting in the cached list
                notifcationSettings.first { it.notification_action_id == newItem.notification_action_id }.receive_notification_in_push = newItem.receive_notification_in_push
                _updateNotificationSettingAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                _updateNotificationSettingAction.value = Event(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(
        val fragment: NotificationSettingsFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast is unchecked because modelClass is ignored and this view model is always
         * returned.
         */
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            NotificationSettingsViewModel(
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(UserEndpoint::class.java),
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(NotificationEndpoint::class.java)
            ) as T

    }
}
