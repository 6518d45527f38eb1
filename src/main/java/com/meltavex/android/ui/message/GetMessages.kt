/*
 * Loads one page of a conversation's messages and appends it to searchResult as UI sections. On
 * the first page (offset == 1) it also sets Loading, may take recipientUser and blocked from the
 * response's extra data, and signals _updateInfoInputVisibility. Messages are grouped by calendar
 * day and turned into outgoing or incoming text or media sections, with each day's group followed
 * by a DateHeader. The page goes out through _data as an AppendMessage holding the insertion start
 * and count. nextImagesSearchOffset, not the offset argument, picks the page requested from the
 * service, and it advances only once the response has been turned into sections.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.isDeleted
import com.meltavex.android.model.user.toMessageModels
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

suspend fun MessageViewModel.getMessages(scope: CoroutineScope, offset: Int) {
    try {
        if (offset == 1) _data.value = Result.Loading
        // Stops before the network call if the scope was cancelled, and the CancellationException
        // is rethrown below instead of being reported as an error.
        scope.ensureActive()
        
        val response = service.getMessages(conversationId, nextImagesSearchOffset)

        if (offset == 1) {
            // recipientUser is set only when the first user in extra matches recipientId.
            if (response.extra.users.data.getOrNull(0)?.user_id == recipientId) {
                recipientUser = response.extra.users.data.getOrNull(0)
            }
            if (response.extra.user_blocked == "Yes") {
                blocked = true
            }
            _updateInfoInputVisibility.value = Event(Unit)
        }

        setAllMessageAsRead()

        val sections = mutableListOf<MessageUiSection>()
        val messages = response.toMessageModels(loggedUser)
        
        // Group by date
        val groupedMessages = linkedMapOf<Date, MutableList<MessageData>>()
        messages.forEach { message ->
            val date = Calendar.getInstance().apply {
                // The timestamp is cut to midnight, so messages at 09:15 and 22:40 on one day
                // share one key, and a null parse throws and fails the whole page.
                time = AndroidUtilities.messageFormat.parse(message.created_at)!!
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.time
            
            groupedMessages.getOrPut(date) { mutableListOf() }.add(message)
        }

        groupedMessages.forEach { (date, messages) ->
            messages.forEach { message ->
                if (message.sender_id == loggedUser.user_id) {
                    // Deleted messages always render as text whatever their message_type, and a
                    // type other than 0–3 adds no section.
                    if (message.isDeleted()) {
                        sections.add(Outgoing.Text(message))
                    } else {
                        when (message.message_type) {
                            0 -> sections.add(Outgoing.Text(message))
                            1 -> sections.add(OutgoingMediaMessage.Image(message))
                            2 -> sections.add(OutgoingMediaMessage.Gif(message))
                            3 -> sections.add(OutgoingMediaMessage.Sticker(message))
                        }
                    }
                } else {
                    if (message.isDeleted()) {
                        sections.add(Incoming.Text(message))
                    } else {
                        when (message.message_type) {
                            0 -> sections.add(Incoming.Text(message))
                            1 -> sections.add(InComingMediaMessage.Image(message))
                            2 -> sections.add(InComingMediaMessage.Gif(message))
                            3 -> sections.add(InComingMediaMessage.Sticker(message))
                        }
                    }
                }
            }
            // The header is added after its day's messages, with a new id taken by decrementing
            // increamntId.
            sections.add(MessageUiSection.DateHeader(date, --increamntId))
        }

        nextImagesSearchOffset++

        val startPosition = searchResult.size
        val itemCount = sections.size
        sections.forEach { searchResult.add(it) }
        
        val total = response.data.meta.count
        val perPage = response.data.meta.records_per_page
        // The end counts as reached when count is below records_per_page, for example 12 against
        // 20.
        imageSearchEndReached = total < perPage
        searching = false

        _data.value = Result.Success(
            AppendMessage(
                itemCount,
                startPosition,
                sections
            )
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        scope.logcat(LogPriority.ERROR) { e.asLog() }
        _data.value = Result.Error(e)
    }
}
