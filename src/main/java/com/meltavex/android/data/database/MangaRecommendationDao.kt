/*
 * Keeps at most six home manga recommendations, with no duplicate ids.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.meltavex.android.model.database.HomeMangaRecommendation

@Dao
interface MangaRecommendationDao {

    @Query("SELECT * FROM home_manga_recommendation_table")
    suspend fun getMangaRecommendation(): List<HomeMangaRecommendation>

    @Query("SELECT * FROM home_manga_recommendation_table WHERE id = :id LIMIT 1")
    suspend fun find(id: Long): HomeMangaRecommendation?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(model: HomeMangaRecommendation)

    @Query("DELETE FROM home_manga_recommendation_table")
    suspend fun clearAll()

    @Query("SELECT COUNT(id) FROM home_manga_recommendation_table")
    suspend fun getMangaRecommendationCount(): Int

    /**
     * The oldest row is the one with the smallest id, not the earliest insert.
     */
    @Query("DELETE FROM home_manga_recommendation_table WHERE id IN (SELECT id FROM home_manga_recommendation_table ORDER BY id LIMIT 1)")
    suspend fun deleteOldestRow()

    /**
     * A model whose id is already stored is skipped. With six rows stored, a new id first evicts
     * the lowest id, so the count stays at six.
     */
    suspend fun insertMangaRecommendation(model: HomeMangaRecommendation) {
        val item = find(model.id)
        if (item == null) {
            if (getMangaRecommendationCount() < 6) insert(model)// Insert if total row less than 6
            else {
                deleteOldestRow() // Remove the oldest row
                insert(model) // insert new Manga Recommendation
            }
        }
    }
}
