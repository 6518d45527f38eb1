/*
 * Backs a premium preview screen: on creation it loads the subscription offer, then the user
 * profile, and publishes each as Result states through LiveData. The subscribe and cancel actions
 * publish Loading, then Success with a server message or Error, wrapped in Event. The profile kept
 * in PreferenceHelper is shared state: getUserProfile stores it, and subscribe reads it back and
 * rewrites its points and coins. The nested factory builds the endpoint from the fragment's
 * context.
 */
package com.meltavex.android.ui.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.PremiumSubscriptionItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class PremiumPreviewViewModel(val service: UserEndpoint) :
	ViewModel() {

	var data: PremiumSubscriptionItem? = null

	private val _subscribeAction = MutableLiveData<Event<Result<String>>>()
	val subscribeAction: LiveData<Event<Result<String>>> = _subscribeAction

	private val _cancelAutoSubscribeAction = MutableLiveData<Event<Result<String>>>()
	val cancelAutoSubscribeAction: LiveData<Event<Result<String>>> = _cancelAutoSubscribeAction

	private val _state = MutableLiveData<Result<PremiumSubscriptionItem>>()
	val state: LiveData<Result<PremiumSubscriptionItem>>
		get() = _state

	private val _stateUser = MutableLiveData<Event<Result<ProfileData>>>()
	val stateUser: LiveData<Event<Result<ProfileData>>>
		get() = _stateUser

	private val _results = ArrayList<String>()

	val prefs: PreferenceHelper by injectLazy()

	init {
		with(viewModelScope) {
			launch {
				try {
					_state.value = Result.Loading
					val response = service.getPremiumSubscription()

					// first() throws on an empty list, so no offer leaves state at Error and skips
					// the profile fetch.
					val data = response.data.first()
					// Appended, not replaced, so results lists the features of the offer loaded
					// here.
					_results.addAll(data.features_unlocked)

					this@PremiumPreviewViewModel.data = data
					_state.value =
						Result.Success(data)

					// Runs only after the offer loaded, so stateUser never updates when the offer
					// request fails.
					getUserProfile()
				} catch (e: Exception) {
					_state.value = Result.Error(e)
					logcat(LogPriority.ERROR) { e.asLog() }
				}
			}
		}
	}

	val results: List<String>
		get() = _results

	fun cancelAutoSubscribe() {
		viewModelScope.launch {
			try {
				_cancelAutoSubscribeAction.value = Event(Result.Loading)
				val response = service.cancelPremium()

				// Prefers the notify message, then the top-level message, else an empty string.
				val message = response.notify?.message ?: response.message ?: ""
				_cancelAutoSubscribeAction.value =
					Event(Result.Success(message))
			} catch (e: Exception) {
				logcat(LogPriority.ERROR) { e.asLog() }
				_cancelAutoSubscribeAction.value = Event(Result.Error(e))
			}
		}
	}

	fun getUserProfile() {
		viewModelScope.launch {
			try {
				_stateUser.value = Event(Result.Loading)
				val response = service.getProfile()
				prefs.profileUser().set(response.data)
				_stateUser.value = Event(Result.Success(response.data))
			} catch (e: Exception) {
				logcat(LogPriority.ERROR) { e.asLog() }
				_stateUser.value = Event(Result.Error(e))
			}
		}
	}

	fun subscribe() {
		viewModelScope.launch {
			try {
				_subscribeAction.value = Event(Result.Loading)
				val response = service.subscribeToPremium()

				// Needs a profile already stored; if the stored value is not a ProfileData, the
				// cast throws and the catch reports Error.
				val profileUser = prefs.profileUser().get() as ProfileData
				// Keeps every other profile field and takes only points and coins from the
				// subscribe response.
				val data = profileUser.copy(
					points = response.data.points,
					coins = response.data.coins
				)
				prefs.profileUser().set(data)
				// Posted after the profile is saved, so listeners hiding the join-premium row see
				// the updated points and coins.
				NotificationCenter.getGlobalInstance()
					.postNotificationName(NotificationCenter.hideJoinPremiumRow, true)

				val message = response.notify?.message ?: response.message ?: ""
				_subscribeAction.value = Event(Result.Success(message))
			} catch (e: Exception) {
				logcat(LogPriority.ERROR) { e.asLog() }
				_subscribeAction.value = Event(Result.Error(e))
			}
		}
	}

	class ViewModelFactory(val fragment: PremiumPreviewFragment) :
		ViewModelProvider.NewInstanceFactory() {

		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			// A new endpoint is built on each create call, using the fragment's context.
			val service =
				RetroFactory.getInstance(fragment.requireContext())
					.createService(UserEndpoint::class.java)
			return PremiumPreviewViewModel(service) as T
		}
	}
}
