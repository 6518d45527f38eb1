/*
 * Configures Glide's caches and default request behaviour when Glide starts, sizing them to the
 * device. applyOptions first derives memory sizes from MemorySizeCalculator, scaled by the
 * device's low-RAM flag. It then picks a disk cache size from external storage and installs all
 * three caches together with default decode, timeout, error and cross-fade settings.
 */
package com.meltavex.android.data.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import io.wax911.support.isLowRamDevice

@GlideModule
class GlideAppModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val isLowRam = isLowRamDevice(context)
        val calculator = MemorySizeCalculator.Builder(context).apply {
            // Low-RAM devices get one screen's worth of memory cache and the rest get two.
            setMemoryCacheScreens((if (isLowRam) 1 else 2).toFloat())
        }.build()
        // Both sizes are raised by 25%, so a calculated 8 MB becomes 10 MB.
        val memoryCacheSize = (calculator.memoryCacheSize * MEMORY_CACHE_PERCENTAGE).toInt()
        val bitmapPoolSize = (calculator.bitmapPoolSize * MEMORY_CACHE_PERCENTAGE).toInt()
        // The disk cache gets 20% of the external cache volume's total space, so a 1 GB volume
        // gives about 200 MB, capped by toInt at Int.MAX_VALUE bytes. Without an external cache
        // directory it falls back to 350 MB.
        val size = if (context.externalCacheDir != null) {
            (context.externalCacheDir!!.totalSpace * EXT_STORAGE_CACHE_PERCENT).toInt()
        } else DISK_CACHE_SIZE
        builder.apply {
            setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
            setBitmapPool(LruBitmapPool(bitmapPoolSize.toLong()))
            setDiskCache(ExternalPreferredCacheDiskCacheFactory(context, size.toLong()))
            // On low-RAM devices RGB_565 halves per-pixel memory against ARGB_8888. Loads time out
            // after 10 seconds, and failures show a transparent colour.
            setDefaultRequestOptions(
                RequestOptions()
                    .format(
                        if (isLowRam) DecodeFormat.PREFER_RGB_565
                        else DecodeFormat.PREFER_ARGB_8888
                    )
                    .timeout(10000)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(android.R.color.transparent)
            )
            // Drawables cross-fade in over 300 ms by default.
            setDefaultTransitionOptions(Drawable::class.java, DrawableTransitionOptions()
                .transition(
                    DrawableCrossFadeFactory.Builder(300)
                        .build()
                ))
        }
    }

    /**
     * Glide modules declared in the manifest are not read.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    companion object {
        private const val DISK_CACHE_SIZE = 350 * 1024 * 1024
        private const val MEMORY_CACHE_PERCENTAGE = 1.25
        private const val EXT_STORAGE_CACHE_PERCENT = 0.20
    }
}
