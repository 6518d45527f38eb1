/*
 * Exposes a password change as observable state. The nested factory builds the view model with a
 * UserEndpoint created by RetroFactory from the fragment's context. changePassword runs the
 * request in viewModelScope and posts Loading, then Success or Error, each wrapped in an Event, to
 * a private MutableLiveData that observers read through a read-only LiveData.
 */
package com.meltavex.android.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch

class ChangePasswordViewModel(val service: UserEndpoint) : ViewModel() {
    class ViewModelProvider(val fragment: ChangePasswordFragment) : androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {
        /**
         * create must run while the fragment is attached, because requireContext throws otherwise.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ChangePasswordViewModel(
                RetroFactory
                    .getInstance(fragment.requireContext())
                    .createService(UserEndpoint::class.java)
            ) as T
        }
    }

    val changePasswordAction: LiveData<Event<Result<Unit>>>
        get() {
            return _changePasswordAction
        }

    private val _changePasswordAction = MutableLiveData<Event<Result<Unit>>>()

    fun changePassword(currentPassword: String, newPassword: String) {
        viewModelScope.launch {
            try {
                // Setting value directly works because viewModelScope runs on the main thread; any
                // exception from the request replaces Loading with Error.
                _changePasswordAction.value = Event(Result.Loading)
                service.changePassword(currentPassword, newPassword)
                _changePasswordAction.value = Event(Result.Success(Unit))
            } catch (exception: Exception) {
                _changePasswordAction.value = Event(Result.Error(exception))
            }
        }
    }
}
