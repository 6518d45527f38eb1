/*
 * Holds one feed response as deserialized by Gson: a page of posts, paging details in meta, and
 * lists of users, media, polls, reactions, saved items and ads delivered with them.
 */
package com.meltavex.android.model.post

import com.google.gson.annotations.SerializedName
import com.meltavex.android.model.follow.UserFollowInfo

/**
 * The JSON key data fills posts; pinned_post and loggedin_user_follows are the only properties
 * typed as nullable.
 */
data class FeedContainer(
    val meta: FeedMeta,
    @SerializedName("data") val posts: List<PostData>,
    val users: List<UserData>,
    val images: List<ImageData>,
    val polls: List<PollData>,
    val poll_choices: List<PollChoiceData>,
    val youtube_videos: List<YoutubeData>,
    val user_poll_choices: List<UserPollResult>,
    val animes: List<PostAnime>,
    val manga: List<PostManga>,
    val characters: List<PollCharacter>,
    val gifs: List<GifData>,
    val user_post_reaction: List<UserReaction>,
    val pinned_post: List<PostData>?,
    val loggedin_user_follows: List<UserFollowInfo>?,
    val user_saved_post: List<SavedPostItem>,
    val videos: List<VideoData>,
    val post_ads: List<PostData>
)
