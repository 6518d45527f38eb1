/*
 * Links a post to the YouTube video source id it embeds.
 */
package com.meltavex.android.model.post

data class YoutubeData(
    val post_id: Long,
    val youtube_video_source_id: String
)
