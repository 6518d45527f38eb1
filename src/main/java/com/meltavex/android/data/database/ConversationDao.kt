/*
 * Room DAO for cached conversations, keyed by conversation_id and ordered by last_message_id.
 * Reads come back in fixed pages, and setAllAsRead pulls every row for one conversation before
 * writing back each unread one.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.database.ConversationEntity

@Dao
interface ConversationDao : BaseDao<ConversationEntity> {

    /**
     * Pages are 1-based and hold 18 rows, newest last_message_id first: page 1 skips 0 rows, page
     * 3 skips 36.
     */
    @Query("SELECT * FROM conversation_table ORDER BY last_message_id Desc LIMIT 18 OFFSET 18 * (:page -1)")
    suspend fun getConversations(page: Int): List<ConversationEntity>

    @Query("SELECT * FROM conversation_table WHERE conversation_id = :conversationId LIMIT 1")
    suspend fun find(conversationId: Long): ConversationEntity?

    suspend fun setAllAsRead(conversationId: Long) {
        // Only rows whose is_read is 0 are changed, and each is set to 1 and saved with its own
        // update call.
        getAllConversation(conversationId).filter { it.data.is_read == 0 }
            .forEach { entity ->
                entity.data.is_read = 1
                update(entity)
            }
    }

    @Query("SELECT * FROM conversation_table where conversation_id = :conversationId")
    suspend fun getAllConversation(conversationId: Long): List<ConversationEntity>

    @Query("DELETE FROM conversation_table")
    suspend fun clearAll()

    @Query("DELETE FROM conversation_table where conversation_id = :conversationId")
    suspend fun remove(conversationId: Long)

    @Query("UPDATE conversation_table SET data = :conversationData WHERE conversation_id = :conversationId")
    suspend fun updateConversation(conversationId: Long, conversationData: ConversationData)
}
