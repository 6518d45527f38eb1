/*
 * Records used stickers in Room, one entry per sticker_id, and trims the table once it holds more
 * than 32 rows. insertStickerHistory writes the entry, then counts rows and removes at most one
 * sticker per call.
 */
package com.meltavex.android.data.database

import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.StickerHistoryEntity

@Dao
interface StickerHistoryDao : BaseDao<StickerHistoryEntity> {

    @Query("DELETE FROM sticker_history where sticker_id= :sticker_id")
    suspend fun deleteSticker(sticker_id: Long)

    @Query("DELETE FROM sticker_history")
    suspend fun clearSticker()

    @Query("SELECT * FROM sticker_history where sticker_id= :stickerId")
    suspend fun find(stickerId: Long): StickerHistoryEntity?

    @Query("SELECT * FROM sticker_history order by id asc limit 16")
    suspend fun getStickers(): List<StickerHistoryEntity>

    @Query("SELECT count(*) FROM sticker_history")
    suspend fun getDataCount(): Int

    suspend fun insertStickerHistory(model: StickerHistoryEntity) {
        val item = find(model.sticker_id)
        if (item == null) {
            insert(model)
        } else {
            deleteSticker(item.sticker_id)
            insert(model)
        }
        // 오버플로우 체크
        val dataCount = getDataCount()
        if (dataCount <= 32) return
        // 현재 디비에 32 개 데이터 이상 넘으면 트리밍
        val last = getStickers().last()
        deleteSticker(last.sticker_id)
    }
}
