/*
 * Room DAO for notifications, keyed by notification_text_id. Read state is kept in the
 * notification_text column: 'unread' marks unread rows, and marking everything read sets 'none'.
 * Paged reads return 25 rows per 1-based page.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.BaseNotificationModel
import logcat.LogPriority
import logcat.logcat

@Dao
interface NotificationDao : BaseDao<BaseNotificationModel> {

    /**
     * Sorts ascending, unlike the filtered queries below, which return newest ids first.
     */
    @Query("SELECT * FROM notification_table ORDER BY notification_text_id ASC LIMIT 25 OFFSET 25 * (:page - 1)")
    suspend fun getNotification(page: Int): List<BaseNotificationModel>

    @Query("SELECT * FROM notification_table WHERE notification_text_id = :id LIMIT 1")
    suspend fun find(id: Long): BaseNotificationModel?

    @Query("SELECT * FROM notification_table WHERE notification_text != 'unread' ORDER BY notification_text_id DESC LIMIT 25 OFFSET 25 * (:page - 1)")
    suspend fun getGeneralNotification(page: Int): List<BaseNotificationModel>

    @Query("DELETE FROM notification_table WHERE notification_text_id = :id")
    suspend fun remove(id: Long)

    /**
     * Returns the number of rows changed, which is 0 when the id is absent.
     */
    @Query("UPDATE notification_table SET notification_text = :readString WHERE notification_text_id = :id")
    suspend fun updateReadStatus(id: Long, readString: String): Int

    /**
     * Selects only rows still marked 'unread'. getGeneralNotification returns the complement.
     */
    @Query("SELECT * FROM notification_table WHERE notification_text = 'unread' ORDER BY notification_text_id DESC LIMIT 25 OFFSET 25 * (:page - 1)")
    suspend fun getReactionNotification(page: Int): List<BaseNotificationModel>

    @Query("DELETE FROM notification_table")
    suspend fun clearAll()

    /**
     * Overwrites the text of every row, with no filter on the current value.
     */
    @Query("UPDATE notification_table SET notification_text = 'none'")
    suspend fun updateAllAsReadStatus(): Int

    /**
     * Looks the row up by id first, then inserts a missing row or updates an existing one, logging
     * the result at debug level.
     */
    suspend fun insertOrUpdate(model: BaseNotificationModel) {
        find(model.notification_text_id).also {
            if (it == null) {
                val eventId = insert(model)
                logcat(LogPriority.DEBUG) { "insert: $eventId" }
            } else {
                val rowId = update(model)
                logcat(LogPriority.DEBUG) { "update: $rowId" }
            }
        }
    }
}
