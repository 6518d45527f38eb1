/*
 * Turns one event from the message socket into local updates and observer notifications. The first
 * argument is a JSON string, which a Gson with App.QuoteMessageDeserializer registered turns into
 * ConversationData. If the conversation is already stored, it is updated and both the chat and
 * conversation observers are notified; otherwise the open chat is notified and the dialog list is
 * asked to reload. Both branches can queue an in-app notification and then set the message badge.
 * Any exception is logged and swallowed, which also skips the badge update.
 */
package com.meltavex.android

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.GsonBuilder
import com.meltavex.android.data.database.ConversationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.user.MessageAuthor
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.message.DialogsFragment
import com.meltavex.android.util.NotificationCenter
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/** The body of the "messages" socket listener, MessagesSocketListener. */
@Suppress("UNCHECKED_CAST")
internal suspend fun CoroutineScope.onMessagesEvent(args: Array<out Any?>, conversationDao: ConversationDao, prefs: PreferenceHelper) =
    handleMessageSocket(this, args as Array<Any>, conversationDao, prefs)

/**
 * The scope serves only as the receiver for the logcat calls; all work happens in the caller's
 * coroutine.
 */
internal suspend fun handleMessageSocket(
    scope: CoroutineScope,
    args: Array<Any>,
    conversationDao: ConversationDao,
    prefs: PreferenceHelper
) {
    scope.logcat { "messages socket" }
    try {
        // An empty array or a non-String first argument throws here, the catch below logs it, and
        // nothing is stored or posted.
        val data = args[0] as String
        scope.logcat { data }
        // A new Gson is built for every event; the registered deserializer controls how
        // ConversationData, including its quote fields, is read.
        val mGson = GsonBuilder()
            .registerTypeAdapter(ConversationData::class.java, App.QuoteMessageDeserializer())
            .create()
        val conversationData = mGson.fromJson<ConversationData>(data)
        scope.logcat { conversationData.toString() }
        // A known conversation is updated in place and observers get the new message. An unknown
        // one makes the dialog list reload; the open chat gets the message either way.
        val conversation = conversationDao.find(conversationData.conversation_id)
        // Beyond the new text and time, the stored preview's is_read and is_deleted flags are
        // reset to 0.
        if (conversation != null) {
            conversation.created_at = conversationData.created_at
            conversation.data.message_text = conversationData.message_text
            conversation.data.created_at = conversationData.created_at
            conversation.data.is_read = 0
            conversation.data.is_deleted = 0
            conversationDao.update(conversation)

            // message_id and recipient_id are forced with !!, so a null throws after the update
            // above has already been saved, and no observer or badge is updated.
            val model = MessageData(
                conversationData.message_id!!,
                conversationData.conversation_id,
                conversationData.sender_id,
                conversationData.recipient_id!!,
                conversationData.image_id,
                conversationData.gif_id,
                conversationData.sticker_id,
                conversationData.is_deleted,
                conversationData.message_text,
                conversationData.message_type,
                conversationData.created_at,
                conversationData.quote_message_id,
                conversationData.quote_message_text,
                MessageAuthor(conversationData.sender_id, "", ""),
                conversationData.image,
                conversationData.gif,
                conversationData.sticker,
                conversationData.quoteMessage,
                conversationData.user_full_name,
                conversationData.user_image_url
            )
            // Chat observers receive the MessageData, while conversation observers receive the
            // updated stored conversation data.
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.chatReceiveNewMessage, model)
            NotificationCenter.getGlobalInstance().postNotificationName(
                NotificationCenter.conversationReceiveNewMessage,
                conversation.data,
            )

            // trySend does not suspend, so if the channel cannot take the element, the message is
            // dropped and the ignored result is the only trace.
            if (prefs.internalMessageNotifications().get()) {
                App.chatInternalNotificationChannel.trySend(model)
            }
        } else {
            // run only scopes this branch's MessageData, which is built the same way as above.
            run {
                val model = MessageData(
                    conversationData.message_id!!,
                    conversationData.conversation_id,
                    conversationData.sender_id,
                    conversationData.recipient_id!!,
                    conversationData.image_id,
                    conversationData.gif_id,
                    conversationData.sticker_id,
                    conversationData.is_deleted,
                    conversationData.message_text,
                    conversationData.message_type,
                    conversationData.created_at,
                    conversationData.quote_message_id,
                    conversationData.quote_message_text,
                    MessageAuthor(conversationData.sender_id, "", ""),
                    conversationData.image,
                    conversationData.gif,
                    conversationData.sticker,
                    conversationData.quoteMessage,
                    conversationData.user_full_name,
                    conversationData.user_image_url
                )
                // A chat opened before its conversation is stored (from a profile, or while the
                // dialog list reloads) still shows the message.
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.chatReceiveNewMessage, model)
                if (prefs.internalMessageNotifications().get()) App.chatInternalNotificationChannel.trySend(model)
            }
            // The reload is requested only after the chat has been notified, because the
            // conversation is not yet in the DAO.
            DialogsFragment.reloadConversationsFlow.emit(true)
        }

        // This is reached in both branches, but only when every earlier step succeeded.
        prefs.messageBadge().set(true)

    } catch (e: Exception) { scope.logcat(LogPriority.ERROR) { e.asLog() } }
}
