package com.meltavex.android.api.endpoint

import com.meltavex.android.model.StickersCollectionResponse
import com.meltavex.android.model.StickersResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Sticker collections, a page at a time, and the stickers of one collection.
 */
interface StickersEndPoint {

    @GET("anime-social/api/stickers/collections")
    suspend fun getStickerCollections(@Query("_page_number") pageNumber: Int): StickersCollectionResponse

    @GET("anime-social/api/stickers")
    suspend fun getStickers(@Query("collection_id") collectionId: Long): StickersResponse
}
