/*
 * Builds a factory whose data sources read media from the reels cache and fetch anything missing
 * over HTTP.
 */
package com.meltavex.android.data

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.meltavex.android.App

object ExoPlayerProvider {
    fun provideCacheFactory(): CacheDataSource.Factory {
        return CacheDataSource.Factory().apply {
            setCache(App.reelsCache())
            setUpstreamDataSourceFactory(
                DefaultHttpDataSource.Factory().apply { setAllowCrossProtocolRedirects(true) }
            )
            // A failed cache read falls back to the network instead of failing.
            setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
    }
}
