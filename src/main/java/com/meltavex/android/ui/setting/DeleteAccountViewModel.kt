/*
 * Runs account deletion in viewModelScope and reports it through two LiveData streams, each value
 * wrapped in Event so an observer acts on it once. deleteAccount first reads the user's
 * subscriptions from NotificationEndpoint and builds the topic list, then calls UserEndpoint. The
 * screen can tell loading, failure and success apart from deleteAccountAction, and gets the topic
 * list separately. The nested factory builds both endpoints through RetroFactory with the
 * fragment's context.
 */
package com.meltavex.android.ui.setting

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Deletes the owner account, then emits the notification topics to unsubscribe from. Both outcomes
 * are delivered as one-shot Events.
 */
class DeleteAccountViewModel(
    val service: UserEndpoint,
    val notification: NotificationEndpoint
) : ViewModel() {

    private val _deleteAccountAction = MutableLiveData<Event<Result<Unit>>>()
    val deleteAccountAction: LiveData<Event<Result<Unit>>> get() = _deleteAccountAction
    
    // Topics to unsubscribe from once the account is deleted
    private val _unsubscribeAction = MutableLiveData<Event<List<String>>>()
    val unsubscribeAction: LiveData<Event<List<String>>> get() = _unsubscribeAction

    /**
     * Posts Loading first. Any exception from either network call, including the subscription
     * fetch, skips every later step and posts Result.Error, so no topic list is emitted then.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            try {
                _deleteAccountAction.value = Event(Result.Loading)
                val topicsToUnsubscribe = mutableListOf<String>()
                
                // 1. Get current notification topics
                val response = notification.getSubscriptionsList()
                // data may be null or empty; isNullOrEmpty covers both, leaving just news_topic in
                // the list.
                val activeTopics = response.data
                
                // 2. Always include news_topic
                topicsToUnsubscribe.add("news_topic")
                
                // 3. Add any other topics found
                if (!activeTopics.isNullOrEmpty()) {
                    // Nothing removes duplicates: subscriptions ["a","news_topic"] give
                    // ["news_topic","a","news_topic"].
                    topicsToUnsubscribe.addAll(activeTopics)
                }
                
                // 4. Delete Account
                service.deleteOwnerAccount()

                // Emitted only once the account is deleted, so a failed deletion keeps the topics.
                _unsubscribeAction.value = Event(topicsToUnsubscribe)
                
                // Set after the topic event, so an observer reading both sees the topics before
                // the success.
                _deleteAccountAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _deleteAccountAction.value = Event(Result.Error(e))
            }
        }
    }
    
    class ViewModelFactory(val fragment: Fragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // requireContext throws if the fragment is not attached, so create must run while it
            // is attached.
            val service = RetroFactory.getInstance(fragment.requireContext())
                .createService(UserEndpoint::class.java)
            val notification = RetroFactory.getInstance(fragment.requireContext())
                .createService(NotificationEndpoint::class.java)
                
            // modelClass is not checked; this factory returns a DeleteAccountViewModel for any
            // request.
            return DeleteAccountViewModel(service, notification) as T
        }
    }
}
