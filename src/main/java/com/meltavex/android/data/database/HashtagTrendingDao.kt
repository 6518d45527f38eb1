/*
 * Room DAO for the trending-hashtag cache, which is read in full and can be wiped.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.HashtagTrendingItem

@Dao
interface HashtagTrendingDao : BaseDao<HashtagTrendingItem> {

    @Query("SELECT * FROM hashtag_trending_table")
    suspend fun getTrendingHashtag(): List<HashtagTrendingItem>

    @Query("DELETE FROM hashtag_trending_table")
    suspend fun clearAll()
}
