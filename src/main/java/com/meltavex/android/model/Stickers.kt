package com.meltavex.android.model

import com.meltavex.android.model.post.StickerData

//function to convert Stickers from network(StickersResponse) to database(StickerEntity)
//receive list of response, identified inside the response what the id and name is
//splits the response into entities
fun StickersResponse.toStickersEntity(stickerCollectionName:String?): List<StickerEntity> = //extension function to StickersResponse(specifically the data itself)
        data.map {
            // A null name becomes an empty string, and every sticker gets this one name whatever
            // its collection_id.
            StickerEntity (
                    sticker_collection_id = it.collection_id,
                    sticker_collection_name = stickerCollectionName?:"",
                    sticker_id = it.sticker_id,
                    sticker_image_url = it.image_url
            )
        }

//marks each collection as downloaded if it is in the database and attaches its stickers
fun StickersCollectionResponse.toStickersCollectionsItems(dbData: List<StickerEntity>) :List<StickersCollectionItem> {
    // Items are updated in place, so the response keeps the new downloaded and stickers values.
    this.data.data.forEach {
        // One stored sticker with a matching collection id marks the whole collection downloaded.
        val downloadedEntity = dbData.firstOrNull { entity: StickerEntity -> entity.sticker_collection_id == it.collection_id }
        it.downloaded = (downloadedEntity !=null)
        // A collection with no matching stickers gets an empty list.
        it.stickers = data.stickers.filter { stickerData: StickerData -> stickerData.collection_id == it.collection_id }
    }
    return data.data
}

fun StickerEntity.toStickerHistoryEntity(): StickerHistoryEntity {
    return StickerHistoryEntity(
            sticker_collection_id = this.sticker_collection_id,
            sticker_collection_name = this.sticker_collection_name,
            sticker_id = this.sticker_id,
            sticker_image_url = this.sticker_image_url
    )
}

fun StickerHistoryEntity.toStickerEntity():StickerEntity{
    return StickerEntity(
            sticker_collection_id = this.sticker_collection_id,
            sticker_collection_name = this.sticker_collection_name,
            sticker_id = this.sticker_id,
            sticker_image_url = this.sticker_image_url
    )
}
