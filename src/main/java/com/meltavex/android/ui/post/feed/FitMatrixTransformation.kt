package com.meltavex.android.ui.post.feed

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Resizes bitmaps to the target width while keeping the source aspect ratio.
 */
class FitMatrixTransformation : BitmapTransformation() {

    /**
     * All instances are equal, so Glide treats any two as the same transformation; hashCode is
     * constant to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is FitMatrixTransformation
    }

    override fun hashCode(): Int {
        return 728032403
    }

    /**
     * The fixed ID bytes make this transformation part of the disk cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = outWidth.toFloat() / toTransform.width // Scale uniformly
        val newHeight = Math.round(toTransform.height * scale)
        // The output is outWidth by the proportionally scaled height. For example, 400x300 with
        // outWidth 800 gives 800x600.
        return Bitmap.createScaledBitmap(toTransform, outWidth, newHeight, true)
    }

    companion object {
        private const val ID = "com.yourpackage.FitMatrixTransformation"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
