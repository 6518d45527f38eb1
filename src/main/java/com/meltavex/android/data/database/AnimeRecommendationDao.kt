/*
 * Keeps the home anime recommendations as a small table capped at six rows.
 * insertAnimeRecommendation skips an id that is already stored. Once the cap is reached it first
 * removes the row with the smallest timestamp.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.meltavex.android.model.database.HomeAnimeRecommendation

@Dao
interface AnimeRecommendationDao {

    @Query("SELECT * FROM homeanimerecommendation")
    suspend fun getAnimeRecommendation(): List<HomeAnimeRecommendation?>?

    @Query("SELECT COUNT(id) FROM homeanimerecommendation")
    suspend fun getAnimeRecommendationCount(): Int

    @Query("SELECT * FROM homeanimerecommendation WHERE id = :id")
    suspend fun find(id: Long): HomeAnimeRecommendation?

    @Query("DELETE FROM homeanimerecommendation")
    suspend fun clearAll()

    /**
     * The subquery picks the single row with the smallest timestamp, so only one row is removed
     * per call.
     */
    @Query("DELETE FROM homeanimerecommendation WHERE id IN (SELECT id FROM homeanimerecommendation ORDER BY timestamp ASC LIMIT 1)")
    suspend fun deleteOldestRow()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(model: HomeAnimeRecommendation)

    /**
     * With six rows stored, a new id causes one oldest-row delete and one insert, so the count
     * stays at six. A duplicate id returns before anything changes.
     */
    suspend fun insertAnimeRecommendation(model: HomeAnimeRecommendation) {
        if (find(model.id) != null) return
        if (getAnimeRecommendationCount() < 6) {
            insert(model)
            return
        }
        deleteOldestRow()
        insert(model)
    }

}
