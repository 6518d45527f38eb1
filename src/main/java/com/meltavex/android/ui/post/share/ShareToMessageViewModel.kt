/*
 * Backs the share-to-message screen: it pages conversations out of the local database into
 * searchResult and sends a link to the post into chosen conversations through the message
 * endpoint. Creating the view model starts loading the first page. Each loaded page is reported on
 * data as a (count, start) pair, and later pages are requested with getConversation. Send progress
 * goes out on sendMessages as one-shot events.
 */
package com.meltavex.android.ui.post.share

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MessageEndPoint
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.model.ConversationData
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import java.util.concurrent.CancellationException

import kotlin.Pair

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class ShareToMessageViewModel(
    val postId: Long,
    val service: MessageEndPoint,
    state: SavedStateHandle,
    db: AppDatabase = Injekt.get(),
    val dao: ConversationDao = db.conversation
) : ViewModel() {

    class ViewModelFactory(val fragment: ShareToMessageFragment)
        : AbstractSavedStateViewModelFactory(fragment, null) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {

            // The arguments come from the activity's intent extras; -1 is the default when "id" is
            // absent, and that case makes error throw IllegalStateException.
            val postId = fragment.requireArguments().getLong("id", -1)

            if (postId == -1L) {
                error("postId are required")
            }
            return ShareToMessageViewModel(
                postId,
                RetroFactory.getInstance(fragment.requireContext()).createService(MessageEndPoint::class.java),
                handle
            ) as T
        }
    }

    // Flag to indicate there is a search to resolve the search state
    var searching = false

    // Job of the running search
    var job: Job? = null

    // Flag to indicate the last search reached the end of the items.
    var imageSearchEndReached = false

    // Latest search offset which should be increased after loading a page.
    var nextImagesSearchOffset = 1

    // List of all image selected by user.
    val selectedPhotos = hashMapOf<Any, Any>()
    val selectedPhotosOrder = arrayListOf<Any>()

    private val _data = MutableLiveData<Result<Pair<Int, Int>>>()
    val data: LiveData<Result<Pair<Int, Int>>> get() = _data

    val searchResult = arrayListOf<ConversationData>()

    private val _sendMessages= MutableLiveData<Event<Result<Unit>>>()
    val sendMessages: LiveData<Event<Result<Unit>>> get() = _sendMessages


    init {
        getConversation()
    }

    /**
     * Calling this again cancels a running load before starting a new one, so at most one job
     * writes to searchResult at a time.
     */
    fun getConversation(
        offset: Int = 1
    ) {
        if (searching) {
            searching = false
            job?.cancel()
        }
        // The offset is handed to the DAO as it is and goes up by one only after a non-empty page.
        nextImagesSearchOffset = offset
        searching = true

        job = viewModelScope.launch {
            try {
                ensureActive()


                val conversations = dao.getConversations(nextImagesSearchOffset)

                // If result are not empty, we add to the current list.
                if (conversations.isNotEmpty()) {

                    // Map to the conversation data
                    val messages = conversations.map {
                        it.data
                    }

                    // Mark as the next search offset.
                    nextImagesSearchOffset++

                    // Calculate the start position.
                    val start = searchResult.size

                    // Add it to the main list
                    var count = 0
                    for (elem in messages) {
                        searchResult.add(elem)
                        count++
                    }

                    // Check if the result not reach the end so more data can be requested.
                    imageSearchEndReached = conversations.size < 25

                    searching = false
                    _data.value = Result.Success(
                        count to start
                    )

                } else {

                    // An empty page only updates the flags; data gets no new value.
                    imageSearchEndReached = true
                    searching = false
                }

            } catch (error: Exception) {

                // The cancellation is rethrown so that job.cancel in getConversation really stops
                // the coroutine instead of being reported as a load error.
                if (error is CancellationException) {
                    throw error
                }

                logcat(priority = LogPriority.DEBUG) { error.asLog() }
                _data.value = Result.Error(error)
            }
        }
    }


    /**
     * Messages go out one after another; the first failure skips the rest and reports Error, while
     * earlier messages stay sent.
     */
    fun sendMessageToMultipleUsers(models: List<ConversationData>) {

        // The same link goes to every selected conversation.
        val link = "https://share.example/post/$postId"
        viewModelScope.launch {
            try {

                // Wrapping states in Event lets an observer handle each state once, even after it
                // resubscribes.
                _sendMessages.value = Event(Result.Loading)
                models.forEach {
                    service.createMessage(it.conversation_id, it.user_id, link)
                }


                _sendMessages.value = Event(Result.Success(Unit))
            }catch (error: Exception) {

                _sendMessages.value = Event(Result.Error(error))
            }

        }

    }

}
