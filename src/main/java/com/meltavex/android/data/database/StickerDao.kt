/*
 * Keeps sticker rows in Room, readable highest id first as LiveData or a one-shot list, or per
 * sticker collection, and removable singly, per collection or all at once. insertSticker replaces
 * any row with the same sticker_id by deleting it before inserting, and the list form applies that
 * one sticker at a time.
 */
package com.meltavex.android.data.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.meltavex.android.model.StickerEntity

@Dao
interface StickerDao: BaseDao<StickerEntity> {

    @Query("SELECT * FROM sticker where sticker_id= :stickerId")
    suspend fun find(stickerId: Long): StickerEntity?

    @Query("DELETE FROM sticker where sticker_id= :sticker_id")
    suspend fun deleteSticker(sticker_id: Long)

    @Query("SELECT * FROM sticker order by id desc")
    fun getStickersLiveData(): LiveData<List<StickerEntity>>

    @Query("SELECT * FROM sticker order by id desc")
    suspend fun getStickers(): List<StickerEntity>

    @Query("SELECT * FROM sticker where sticker_collection_id= :collectionId")
    suspend fun getStickers(collectionId: Long): List<StickerEntity>

    @Query("DELETE FROM sticker where sticker_collection_id= :collectionId")
    suspend fun deleteStickerCollection(collectionId: Long)

    @Query("DELETE FROM sticker")
    suspend fun clearSticker()

    /**
     * LIMIT 1 makes this a presence check for a collection: it returns any one of its stickers, or
     * null if none is stored.
     */
    @Query("SELECT * FROM sticker WHERE sticker_collection_id= :collectionId LIMIT 1")
    suspend fun findCollection(collectionId: Long): StickerEntity?

    suspend fun insertSticker(model: StickerEntity) {
        val item = find(model.sticker_id)
        item ?: run {
            insert(model)
            return
        }
        deleteSticker(item.sticker_id)
        insert(model)
    }

    suspend fun insertSticker(model: List<StickerEntity>) {
        for(sticker in model) {
            insertSticker(sticker)
        }
    }

}
