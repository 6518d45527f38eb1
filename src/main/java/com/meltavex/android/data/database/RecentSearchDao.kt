/*
 * Stores recent searches in Room. The list is observed newest first through LiveData, and
 * insertOrUpdate keeps one row per search_id: an unseen id is inserted, while a known one only has
 * its stored date refreshed.
 */
package com.meltavex.android.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.database.RecentSearch
import logcat.logcat

@Dao
interface RecentSearchDao: BaseDao<RecentSearch> {

    @Query("SELECT * FROM recent_search order by date desc")
    fun getRecentSearches(): LiveData<List<RecentSearch>>

    @Query("SELECT * FROM recent_search where search_id = :id")
    suspend fun find(id: Long): RecentSearch?

    @Query("DELETE FROM recent_search WHERE search_id = :id")
    suspend fun remove(id: Long)

    @Query("DELETE FROM recent_search")
    suspend fun clearAll()

    @Query("UPDATE recent_search SET date = :newDate WHERE search_id = :searchId")
    suspend fun updateDate(searchId: Long, newDate: Long)

    /**
     * Looks the id up first. A new search_id goes through the inherited insert and returns early,
     * while an existing one keeps its row and gets only the model's date.
     */
    suspend fun insertOrUpdate(model: RecentSearch) {
        val item = find(model.search_id)
        item ?: run {
            insert(model).let {
                logcat { "insert: $it" }
            }
            return
        }
        updateDate(model.search_id, model.date).let {
            logcat { "update: $it" }
        }
    }
}
