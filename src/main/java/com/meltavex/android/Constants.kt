package com.meltavex.android

import android.os.Build

object Constants {
    /**
     * The ID and secret use the same store check, so they always come from the same variant.
     */
    val clientId: String =
        if (BuildVars.isHuaweiStoreApp()) "YOUR_HUAWEI_CLIENT_ID" else "YOUR_ANDROID_CLIENT_ID"
    val clientSecret: String =
        if (BuildVars.isHuaweiStoreApp()) "YOUR_HUAWEI_CLIENT_SECRET" else "YOUR_ANDROID_CLIENT_SECRET"

    /**
     * The REST and Socket.IO servers. The system properties meltavex.baseUrl and meltavex.socketUrl
     * point them elsewhere (the tests and the start command set them to the backend stand-in).
     */
    val baseUrl: String = System.getProperty("meltavex.baseUrl") ?: "https://api.anime-social.example/"
    val socketUrl: String = System.getProperty("meltavex.socketUrl") ?: "https://socket.app.example"
    /** The GIF search server the GIF picker asks; meltavex.gifUrl points it elsewhere, as above. */
    val gifUrl: String = System.getProperty("meltavex.gifUrl") ?: "https://g.tenor.com/"
    /** The host of YouTube's video thumbnails ("vi/<id>/hqdefault.jpg"); meltavex.youtubeThumbnailUrl points it elsewhere, as above. */
    val youtubeThumbnailUrl: String = System.getProperty("meltavex.youtubeThumbnailUrl") ?: "https://i.ytimg.com/"
    const val ANIME_PATH: String = "anime/public"

    const val SOCIAL_PATH: String = "anime-social/api"
    const val chromeUserAgent: String =
        "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36"

    const val ffmpegThumbnailFolder: String = "post_video_thumbnail"
    /**
     * True on Android 10 (Q) and below, and false on any later release.
     */
    val NO_SCOPED_STORAGE = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
}
