/*
 * Runs two bulk notification actions, marking everything read and deleting everything, first on
 * the server, then in the local database, then by clearing the badge preference. Each action posts
 * Loading, then Success or Error, to its own LiveData, wrapped in Event. The nested factory builds
 * the view model with a network service created for its fragment.
 */
package com.meltavex.android.ui.notification

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.NotificationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class NotificationViewModel(val service: NotificationEndpoint,
                            state: SavedStateHandle,
                            private val db: NotificationDao = Injekt.get<AppDatabase>().notification): ViewModel() {
    private val _removeAllNotificationAction = MutableLiveData<Event<Result<Unit>>>()
    val removeAllNotificationAction: LiveData<Event<Result<Unit>>> = _removeAllNotificationAction

    private val _watchAllNotificationAction = MutableLiveData<Event<Result<Unit>>>()
    val watchAllNotificationAction: LiveData<Event<Result<Unit>>> = _watchAllNotificationAction

    /**
     * Resolved through Injekt on first access, so only when an action reaches the badge step.
     */
    private val prefs: PreferenceHelper by injectLazy()

    fun markAllAsRead() {
        viewModelScope.launch {
            try {
                // Loading is posted before any work. Because the steps run in sequence, a server
                // failure leaves the local rows and the badge unchanged.
                _watchAllNotificationAction.value = Event(Result.Loading)
                service.markAllAsRead()
                db.updateAllAsReadStatus()
                // The badge is cleared only after both the server call and the local update return
                // without throwing.
                prefs.notificationBadge().set(false)
                _watchAllNotificationAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                // Any step's exception ends up here. Steps that already succeeded, such as the
                // server call, are not undone.
                logcat(LogPriority.ERROR) { e.asLog() }
                _watchAllNotificationAction.value = Event(Result.Error(e))
            }
        }
    }

    fun removeAllNotification() {
        viewModelScope.launch {
            try {
                _removeAllNotificationAction.value = Event(Result.Loading)
                service.removeAllNotification()
                // Local rows are cleared only once the server deletion has succeeded.
                db.clearAll()
                prefs.notificationBadge().set(false)
                _removeAllNotificationAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _removeAllNotificationAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Null default arguments mean that SavedStateHandle starts empty unless the fragment's saved
     * state restores it.
     */
    class ViewModelFactory(val fragment: NotificationFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // The DAO is not passed here, so it falls back to the Injekt-provided database
            // default.
            return NotificationViewModel(
                RetroFactory.getInstance(fragment.requireContext()).createService(NotificationEndpoint::class.java),
                handle
            ) as T
        }
    }
}
