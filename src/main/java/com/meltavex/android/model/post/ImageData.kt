/*
 * Holds an image's type, file names, sizes and URLs for the full image and its thumbnail, and is
 * Parcelable so it can be passed between Android components.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageData(
    val image_id: Long,
    val image_type: String,
    val image_filename: String,
    val image_width: Int,
    val image_height: Int,
    val image_thumbnail_filename: String,
    val image_thumbnail_width: Int,
    val image_thumbnail_height: Int,
    val image_url: String,
    val image_thumbnail_url: String
): Parcelable {

    companion object {
        /**
         * Only the URL and the optional size carry real values; the id and thumbnail sizes are
         * zero and the other text fields are empty.
         */
        fun createFakeImageData(imageUrl: String, width: Int = 0, height: Int = 0): ImageData {
            return ImageData(
                0,
                "",
                "",
                width,
                height,
                "",
                0,
                0,
                imageUrl,
                ""
            )
        }
    }

}
