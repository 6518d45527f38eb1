/*
 * Deletes a message on the server, then mirrors the deletion locally: it emits a message_update
 * over the app socket, rewrites the matching outgoing entry in searchResult as a deleted text item
 * and, when that entry sits at position 0, updates the stored conversation and posts a
 * notification. Progress goes to _deleteMediaMessageAction for media types 1–3 and to
 * _deleteMessageAction for type 0, first as Loading and then as Error or as Success carrying the
 * list index. One error variable holds the first failure from either the server call or the list
 * rewrite. Socket and conversation failures are only logged or swallowed and never change the
 * result.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.App
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.json.JSONObject

suspend fun MessageViewModel.deleteMessage(scope: CoroutineScope, message: MessageData, messageType: Int?) {
    var error: Exception? = null
    // Stays 0 until the list lookup runs, and it is the value reported in Success.
    var index = 0

    try {
        when (message.message_type) {
            2, 1, 3 -> _deleteMediaMessageAction.value = Event(Result.Loading)
            0 -> _deleteMessageAction.value = Event(Result.Loading)
        }
        service.deleteMessage(message.message_id)
    } catch (e: Exception) {
        error = e
    }

    if (error == null) {
        try {
            // The payload sends both ids and the deleted flag as strings, and a null socket skips
            // the emit.
            JSONObject().apply {
                put("recipient_id", recipientId.toString())
                put("message_id", message.message_id.toString())
                put("is_deleted", "1")
            }.let {
                App.socket?.emit("message_update", it)
            }
        } catch (e: Exception) {
            scope.logcat(LogPriority.ERROR) { e.asLog() }
        }

        try {
            // The local copy gets a fixed placeholder text and is_deleted = 1, which the list item
            // and the conversation preview then copy.
            message.message_text = "تم حذف الرسالة"
            message.is_deleted = 1
            index = searchResult.indexOfFirst { it.id == message.message_id }
            val item = searchResult[index]
            // Only outgoing items are rewritten, so an incoming match keeps its old section.
            if (item is Outgoing) {
                item.message.message_text = message.message_text
                item.message.is_deleted = message.is_deleted
                item.message.message_type = 0
                
                // Media fields are cleared because the item, now type 0, is rebuilt as
                // Outgoing.Text, so an Image row becomes a plain text row.
                when (item) {
                    is OutgoingMediaMessage.Image -> item.message.image = null
                    is OutgoingMediaMessage.Gif -> item.message.gif = null
                    is OutgoingMediaMessage.Sticker -> item.message.sticker = null
                    else -> { }
                }
                searchResult[index] = Outgoing.Text(item.message)
            }
        } catch (e: Exception) {
            error = e
        }
    }

    // Only the newest message drives the conversation preview; failures here are ignored
    if (error == null && index == 0) {
        try {
            conversationDao.find(conversationId)?.apply {
                this.data.message_text = message.message_text
                this.data.created_at = message.created_at
                this.data.is_read = 1
                this.data.is_deleted = 1
                this.created_at = message.created_at
                
                conversationDao.update(this)
                
                try {
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.conversationReceiveNewMessage,
                        data
                    )
                } catch (e: Exception) { }
            }
        } catch (e: Exception) { }
    }

    if (error != null) {
        scope.logcat(LogPriority.ERROR) { error.asLog() }
        // Routing uses the messageType argument, and a null or any other value posts nothing.
        when (messageType) {
            1, 2, 3 -> _deleteMediaMessageAction.value = Event(Result.Error(error))
            0 -> _deleteMessageAction.value = Event(Result.Error(error))
        }
    } else {
        when (messageType) {
            1, 2, 3 -> _deleteMediaMessageAction.value = Event(Result.Success(index))
            0 -> _deleteMessageAction.value = Event(Result.Success(index))
        }
    }
}
