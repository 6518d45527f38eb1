/*
 * Wraps the collection result that toStickersCollectionsItems reads its items and stickers from.
 */
package com.meltavex.android.model

data class StickersCollectionResponse(
        val data: StickersCollectionResult
)
