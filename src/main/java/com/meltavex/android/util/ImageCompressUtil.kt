package com.meltavex.android.util

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class ImageCompressUtil {
    /**
     * To compress given image
     * @param context context
     * @param imageUri uri of image file
     */
    suspend fun compressImage(context: Context, imageUri: Uri): File {
        val imageOptions = getImageFileSize(context, imageUri)

        // The larger ratio keeps the result within 1280x1280. optimize returns null for an
        // undecodable image, and the !! then throws.
        return ImageOptimizer.optimize(context, imageUri, useMaxScale = true, quality = 87)!!
    }

    /**
     * To get image size
     * @param ctx context
     * @param imageUri uri of the image
     * @return image size in byte
     */
    suspend fun getImageFileSize(ctx: Context, imageUri: Uri): Long {
        var sizeInByte: Long = 0
        var inputStream: FileInputStream? = null
        try {
            // This only works when the provider returns a file stream. Any other stream, or none,
            // lands in the catch and the size stays 0.
            val stream = ctx.contentResolver.openInputStream(imageUri)
            if (stream !is FileInputStream) stream?.close()
            inputStream = stream as FileInputStream
            sizeInByte = inputStream.channel.size()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return sizeInByte
    }

    /**
     * To decode image meta data
     * @param ctx context
     * @param imageUri uri of the image
     * @return BitmapFactory.Options if the image meta data can be decoded
     */
    @Throws(IOException::class)
    suspend fun decodeImageMetaData(ctx: Context, imageUri: Uri): BitmapFactory.Options? {
        var inputStream: InputStream? = null
        try {
            val imageOptions = BitmapFactory.Options()
            // Only the header is read, so no pixel memory is allocated. outWidth and outHeight
            // carry the dimensions.
            imageOptions.inJustDecodeBounds = true
            inputStream = ctx.contentResolver.openInputStream(imageUri)
            BitmapFactory.decodeStream(inputStream, null, imageOptions)
            return imageOptions
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return null
    }
}
