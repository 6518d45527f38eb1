package com.meltavex.android.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Optimize and/or reduce the size of an image stored as a Uri.
 */
object ImageOptimizer {

    private val separator: String? = File.separator
    /**
     * Optimize an image.
     *
     * @param context the application context.
     * @param imageUri the Uri of the image to optimize.
     * @param compressFormat the destination format of the optimized image.
     * @param maxWidth the max width the image can be.
     * @param maxHeight the max height the image can be.
     * @param useMaxScale when the image needs to be resized:
     *   - if true, the larger of the width / height ratios is used, so the
     *     image fits within maxWidth / maxHeight.
     *   - if false, the smaller of the width / height ratios is used.
     *   - If the image doesn't need to be resized, this parameter does nothing.
     * @param quality a hint to the compressor, 0-100, 0 meaning compress for
     *   small size, 100 meaning compress for max quality. Some formats, like
     *   PNG which is lossless, will ignore the quality setting.
     * @param minWidth the min width that the image should have. If the image
     *   width is reduced to a point where it goes under this value, the image
     *   will be resized to this specified value.
     * @param minHeight the min height that the image should have.
     * @return the resized image in a File, or null if it could not be decoded.
     */
    fun optimize(
        context: Context,
        imageUri: Uri,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        maxWidth: Float = 1280f,
        maxHeight: Float = 1280f,
        useMaxScale: Boolean,
        quality: Int,
        minWidth: Int = 20 + 81,
        minHeight: Int = 20 + 81
    ): File? {
        val options = BitmapFactory.Options()
        // if Options has inJustDecodeBounds set to true, calling
        // BitmapFactory.decode...() won't return the Bitmap, but you're
        // still able to get the width, height and MIME type.
        options.inJustDecodeBounds = true
        // This first pass reads bounds only. If the image can't be decoded, outWidth and outHeight
        // are not positive, and the scale below is then clamped to 1.
        val inputStream = context.contentResolver.openInputStream(imageUri)
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream?.close()

        val width = options.outWidth.toFloat()
        val height = options.outHeight.toFloat()

        val widthScale = width / maxWidth
        val heightScale = height / maxHeight
        // Example: 4000x3000 with 1280 limits gives 3.125 and 2.34. Max picks 3.125, so both sides
        // fit. Min picks 2.34, so the height lands on 1280 and the width stays above it.
        var scale = if (useMaxScale) {
            Math.max(widthScale, heightScale)
        } else {
            Math.min(widthScale, heightScale)
        }

        // Even if the image is under the max size, we still want to go through
        // the process of reencoding the image. Setting the scale to 1 allows us
        // to do this with the option of reducing the image's dimensions if it's
        // too big.
        if (scale < 1) {
            scale = 1f
        }

        // Needed because we are decoding the stream a 2nd time below.
        options.inJustDecodeBounds = false
        // The int conversion truncates, so 3.125 becomes 3.
        options.inSampleSize = scale.toInt()

        // Even values are kept as they are. Odd ones drop to the largest power of two below them:
        // 3 becomes 2, 5 becomes 4, and 1 stays 1.
        options.inSampleSize = if (options.inSampleSize % 2 == 0) {
            options.inSampleSize
        } else {
            var powerOfTwo = 1
            while (powerOfTwo * 2 < options.inSampleSize) {
                powerOfTwo *= 2
            }
            powerOfTwo
        }

        options.inPurgeable = false

        // We need access to the ExifInterface to check for any
        // transformations that need to be done to the file (e.g. rotation).
        val streamForExifInterface = context.contentResolver.openInputStream(imageUri)
        val matrix: Matrix?
        if (streamForExifInterface != null) {
            val exifInterface = ExifInterface(streamForExifInterface)
            matrix = Matrix()

            val orientation: Int = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED,
            )
            // Only the three pure rotations are handled. Flipped or transposed orientations leave
            // the matrix as identity.
            when(orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270f)
                }
            }

            // If the sample size didn't cover the whole scale, reduce the
            // image further with the matrix.
            val adjustedScale = scale / options.inSampleSize
            if (adjustedScale > 1) {
                matrix.postScale(1f / adjustedScale, 1f / adjustedScale)
            }

            streamForExifInterface.close()
        } else {
            return null
        }

        var scaledBitmap: Bitmap? = null
        val inputStream2 = context.contentResolver.openInputStream(imageUri)
        try {
            // The second decode applies inSampleSize. A failure during decode leaves scaledBitmap
            // null, and the call returns null.
            scaledBitmap = BitmapFactory.decodeStream(inputStream2, null, options)
            if (scaledBitmap != null) {
                val matrixBitmap = Bitmap.createBitmap(
                    scaledBitmap,
                    0, 0, scaledBitmap.width, scaledBitmap.height,
                    matrix,
                    true
                )
                // Test to see if the rotation did anything or not
                if (matrixBitmap != scaledBitmap) {
                    // createBitmap can hand back the source itself. Recycling it then would free
                    // the bitmap still in use.
                    scaledBitmap.recycle()
                    scaledBitmap = matrixBitmap
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            inputStream2?.close()
        }

        if (scaledBitmap == null) {
            return null
        }

        val imageWidth = scaledBitmap.width
        val imageHeight = scaledBitmap.height
        var cropImage = false

        // A zero minimum width or height turns the minimum check off.
        if (minWidth != 0 && minHeight != 0 && (imageWidth < minWidth || imageHeight < minHeight)) {
            cropImage = true
        }

        val imageWidthFloat = imageWidth.toFloat()
        val imageHeightFloat = imageHeight.toFloat()
        val minWidthFloat = minWidth.toFloat()
        val minHeightFloat = minHeight.toFloat()

        // One factor divides both sides: above 1 shrinks the image, below 1 enlarges it. 1280x960
        // gives 1, so nothing is resized.
        var finalWidth = Math.max(imageWidthFloat / maxWidth, imageHeightFloat / maxHeight)

        // Factors below 1 enlarge the image toward the minimum. With minimum 101, 80x300 gives
        // 0.79 and becomes about 101x378, while 300x50 gives 0.50 and becomes about 606x101.
        if (cropImage) {
            val reScaleWidth = imageWidthFloat < minWidthFloat && imageHeightFloat > minHeightFloat
            if (reScaleWidth) {
                finalWidth = imageWidthFloat / minWidthFloat
            } else if (imageWidthFloat > minWidthFloat) {
                if (imageHeightFloat < minHeightFloat) {
                    finalWidth = imageHeightFloat / minHeightFloat
                } else {
                    finalWidth = Math.max(imageWidthFloat / minWidthFloat, imageHeightFloat / minHeightFloat)
                }
            } else {
                finalWidth = Math.min(imageWidthFloat / minWidthFloat, imageHeightFloat / minHeightFloat)
            }
        }
        // Using the same factor on both axes keeps the aspect ratio.
        var finalHeight = finalWidth

        // toInt truncates, so a side can come out a pixel short.
        val newWidth = (imageWidthFloat / finalWidth).toInt()
        val newHeight = (imageHeightFloat / finalHeight).toInt()

        val resultBitmap: Bitmap = if (finalWidth > 1 || cropImage) {
            Bitmap.createScaledBitmap(scaledBitmap, newWidth, newHeight, true)
        } else {
            scaledBitmap
        }
        // The intermediate bitmap is recycled only when a new bitmap replaced it.
        if (resultBitmap != scaledBitmap) {
            scaledBitmap.recycle()
        }

        // The file is written with the given compress format and a .jpg name
        val fileName = "optimization_" + UUID.randomUUID().toString() + ".jpg"
        val tempDir = File(context.cacheDir.path + "${separator}imageoptimizer${separator}")
        if (!tempDir.exists()) {
            // mkdir creates only this one level under the cache directory.
            tempDir.mkdir()
        }
        val tempFile = File(tempDir, fileName)


        var out: FileOutputStream? = null

        out = FileOutputStream(tempFile)
        resultBitmap.compress(compressFormat, quality, out)
        out.close()
        // The bitmap is released once written, so callers get only the file.
        resultBitmap.recycle()

        val absoluteFilePath = tempFile.absolutePath
        return if (absoluteFilePath != null) {
            File(absoluteFilePath)
        } else {
            null
        }
    }
}
