/*
 * Reports that the logged-in user viewed a post or a reel by emitting a k_events message on the
 * app-wide socket. Both watch methods share two lazily read values, the app config parsed from
 * preferences and the user id from the stored profile. They check the watch counter switch, build
 * a key from a type letter, the item id and the user id, then emit and log it.
 */
package com.meltavex.android.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltavex.android.App
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isWatchCounterEnabled
import com.meltavex.android.model.post.VideoData
import logcat.LogPriority
import logcat.logcat
import org.json.JSONObject
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class ViewCountHelper(
    private val prefs: PreferenceHelper = Injekt.get(),
    private val gson: Gson = Injekt.get()
) {

    /**
     * Parsed once on first use. A missing stored config (the !! throws) or bad JSON is caught and
     * gives null, and null leaves the watch counter switched on.
     */
    private val configs by lazy {
        try{
            gson.fromJson(
                prefs.appConfigeration!!,
                object : TypeToken<NewAppConfig>(){}.type
            ) as NewAppConfig
        }catch (e: Exception){
            null
        }
    }
    /**
     * Read once and then kept, so a later change of profile is not seen; throws if the stored
     * profile has no user_id.
     */
    private val loggedUserId by lazy {
        prefs.profileUser().get().user_id!!
    }

    fun watchPost(postId: Long) {
        // Events are skipped only when a config was parsed and its counter is off.
        if (configs != null && !configs!!.isWatchCounterEnabled()) return
        // Key format is p:postId:userId, so post 42 watched by user 7 gives "p:42:7".
        val key = JSONObject().apply {
            put("k_event_key", "p:$postId:$loggedUserId")
        }
        // With no socket the event is dropped silently, but the debug log below still runs.
        App.socket?.emit("k_events", key)

        logcat(LogPriority.DEBUG) { "watchPost -> p:$postId:$loggedUserId" }
    }

    fun watchReel(video: VideoData?) {
        if (video == null) {
            return
        }

        if (configs != null && !configs!!.isWatchCounterEnabled()) return
        val key = JSONObject().apply {
            // Reels use the v prefix with the video's own id, so video 5 and user 7 give "v:5:7".
            put("k_event_key", "v:${video.video_id}:$loggedUserId")
        }
        App.socket?.emit("k_events", key)

        logcat(LogPriority.DEBUG) { "watchReel -> v:${video.video_id}:$loggedUserId" }
    }

}
