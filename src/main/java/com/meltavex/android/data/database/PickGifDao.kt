/*
 * Room DAO for recently picked GIFs, stored as GifItemEntity rows.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifItemEntity

@Dao
interface PickGifDao : BaseDao<GifItemEntity> {

    /**
     * Leaves out rows whose timestamp is 0 and returns the 40 newest, each mapped to GifItem.
     */
    @Query("SELECT * FROM recent_pick_gif_table WHERE timestamp != 0 ORDER BY timestamp DESC LIMIT 40")
    suspend fun getRecentGifs(): List<GifItem>

    @Query("DELETE FROM recent_pick_gif_table")
    suspend fun clearAll()
}
