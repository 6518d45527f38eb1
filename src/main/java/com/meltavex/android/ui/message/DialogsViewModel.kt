/*
 * Pages in the user's conversations from the message endpoint, caches each page in the
 * conversation DAO, and appends it to the in-memory searchResult list. The data LiveData reports
 * how many items a load added and where they start, so a list can insert just those rows. Deletion
 * removes a conversation from the server, the cache and the list, then reports the removed index.
 * Loading starts as soon as the view model is built, and a new load cancels the one still running.
 */
package com.meltavex.android.ui.message

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.App
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MessageEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.toConversationModels
import com.meltavex.android.model.database.ConversationEntity
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import org.json.JSONObject

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class DialogsViewModel(
	val service: MessageEndPoint,
	state: SavedStateHandle,
	db: AppDatabase = Injekt.get(),
	val dao: ConversationDao = db.conversation
) : ViewModel() {

	/**
	 * Set after each successful page; true when the last page held fewer items than the page size.
	 */
	var imageSearchEndReached = false
	var searching = false
	var nextImagesSearchOffset: Int = 1
	/**
	 * Coroutine of the current page load, kept so a newer request can cancel it.
	 */
	var job: Job? = null
	val searchResult: MutableList<ConversationData> = mutableListOf()
	private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
	val data: LiveData<Result<Pair<Int, Int>>> = _data

	private val _deleteConversationAction = MutableLiveData<Event<Result<Int>>>()
	val deleteConversationAction: LiveData<Event<Result<Int>>> = _deleteConversationAction

	val prefs: PreferenceHelper by lazy { Injekt.get<PreferenceHelper>() }

	init {
		getConversation()
	}

	fun deleteConversation(conversationId: Long) {
		viewModelScope.launch {
			try {
				_deleteConversationAction.value = Event(Result.Loading)
				service.deleteConversation(conversationId)
				dao.remove(conversationId)
				val i = searchResult.indexOfFirst { it.conversation_id == conversationId }
				// If the id is not in searchResult, i is -1, so removeAt throws and the catch
				// posts an Error.
				searchResult.removeAt(i)
				_deleteConversationAction.value = Event(Result.Success(i))
			} catch (e: Exception) {
				_deleteConversationAction.value = Event(Result.Error(e))
			}
		}
	}

	fun getConversation(offset: Int = 1) {
		// Only one load runs at a time: an unfinished earlier request is cancelled before this one
		// starts.
		if (searching) {
			searching = false
			job?.cancel()
		}
		nextImagesSearchOffset = offset
		searching = true
		job = viewModelScope.launch {
			try {
				ensureActive()
				val response = service.getConversations(nextImagesSearchOffset)
				val conversationList = response.toConversationModels()

				prefs.messageBadge().set(false)
				// Only a first-page load empties the cache, so a refresh replaces it while later
				// pages add to it.
				if(offset == 1) dao.clearAll()

				for (items in conversationList) {
					dao.insert(ConversationEntity(items.conversation_id, items.created_at, items))
				}

				// After a successful load of page 1 this becomes 2, so the next request asks for
				// the following page.
				nextImagesSearchOffset += 1
				// Start index of the new items: with 20 already listed and 10 fetched, data gets
				// Pair(10, 20).
				val tempStartPos = searchResult.size
				var itemsAdded = 0;
				for (item in conversationList) {
					searchResult.add(item)
					itemsAdded += 1
				}
				// A failure while asking the socket for online status is swallowed and does not
				// fail the page load.
				try {
					val ids = conversationList.joinToString(",") {it.user_id.toString() }
					val json1 = JSONObject()
					json1.put("ids", ids)
					App.socket?.emit("get_offline_list", json1)
				} catch (e: Exception) {
				}

				// A page shorter than the page size means there is nothing more to load
				imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page
				searching = false
				_data.value = Result.Success(Pair(itemsAdded, tempStartPos))
			} catch (e: Exception) {
				// Cancellation is rethrown so a superseded load ends quietly instead of posting an
				// Error.
				if (e is CancellationException) {
					throw e
				}
				logcat(LogPriority.DEBUG) { e.asLog() }
				_data.value = Result.Error(e)
			}
		}
	}

	class ViewModelFactory(val fragment: DialogsFragment) :
		AbstractSavedStateViewModelFactory(fragment, null) {
		/**
		 * The cast is unchecked because this factory builds a DialogsViewModel whatever modelClass
		 * asks for.
		 */
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(
			key: String,
			modelClass: Class<T>,
			handle: SavedStateHandle
		): T {
			val service = RetroFactory.getInstance(fragment.requireContext()).createService(
				MessageEndPoint::class.java
			)

			return DialogsViewModel(service, handle) as T
		}
	}
}
