/*
 * Backend stand-in (see Backend.kt): the PostEndPoint calls of the feeds, post details, comments
 * (on posts, news, characters and episodes), reactions, polls and the post menu. Posts, comments
 * and what users did to them live in the tables of seed-feed.json; follows are read from "follows".
 * Also the activity log (what a user, or the people the caller follows, did lately).
 */
package com.meltavex.android.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val PAGE = 10
private val REACTIONS = listOf("like", "love", "care", "haha", "wow", "sad", "angry")

private fun JsonObject.long(name: String): Long? = get(name)?.takeIf { !it.isJsonNull }?.asLong
private fun JsonObject.text(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (k, v) ->
        when (v) {
            null -> add(k, null)
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }
}
private fun array(rows: List<JsonElement>) = JsonArray().apply { rows.forEach { add(it) } }

internal fun Backend.postRoutes() {
    route("GET", "anime-social/api/posts") { call -> posts(call) }
    route("GET", "anime-social/api/flag-reasons") { call ->
        val type = call.param("flag_reason_type") ?: "post"
        obj("data" to obj("data" to array(table("flag_reasons").filter { it.text("flag_reason_type") == type })))
    }
    route("POST", "anime-social/api/posts/reaction") { call ->
        react(post(call.required("post_id").toLong()), "post", call.user(), call.required("reaction")); ok()
    }
    route("POST", "anime-social/api/comments/reaction") { call ->
        react(comment(call.required("comment_id").toLong()), "comment", call.user(), call.required("reaction")); ok()
    }
    route("GET", "anime-social/api/posts/reaction-list") { call -> reactionList(call, "post", call.required("post_id").toLong()) }
    route("GET", "anime-social/api/comments/reaction-list") { call -> reactionList(call, "comment", call.required("comment_id").toLong()) }
    route("POST", "anime-social/api/posts/delete") { call ->
        val post = ownPost(call)
        table("posts").remove(post)
        table("comments").removeIf { it.text("comment_type") == "post" && it.long("reference_id") == post.long("post_id") }
        ok()
    }
    route("POST", "anime-social/api/posts/hide") { call ->
        val post = post(call.required("post_id").toLong())
        table("post_hides").add(obj("post_id" to post.long("post_id"), "user_id" to call.user())); ok()
    }
    route("POST", "anime-social/api/posts/save") { call ->
        val id = post(call.required("post_id").toLong()).long("post_id")
        val me = call.user()
        val saves = table("post_saves")
        if (!saves.removeIf { it.long("post_id") == id && it.long("user_id") == me }) saves.add(obj("post_id" to id, "user_id" to me))
        ok()
    }
    route("POST", "anime-social/api/posts/pin") { call ->
        val post = ownPost(call)
        val pin = post["pinned"].asInt == 0
        table("posts").filter { it.long("user_id") == post.long("user_id") }.forEach { it.addProperty("pinned", 0) }
        post.addProperty("pinned", if (pin) 1 else 0); ok()
    }
    route("POST", "anime-social/api/posts/comment/status") { call ->
        val locked = call.required("post_has_no_comments")
        if (locked != "Yes" && locked != "No") throw HttpError(422, "The post_has_no_comments field must be Yes or No.")
        ownPost(call).addProperty("post_has_no_comments", locked); ok()
    }
    route("POST", "anime-social/api/polls/vote") { call ->
        val me = call.user()
        val pollId = call.required("poll_id")
        val choice = table("poll_choices").firstOrNull { it.text("choice_id") == call.required("choice_id") && it.text("poll_id") == pollId }
            ?: throw HttpError(404, "Choice not found.")
        val poll = table("polls").first { it.text("poll_id") == pollId }
        if (poll.long("user_id") == me) throw HttpError(403, "The owner of a poll can't vote.")
        if (table("poll_votes").any { it.text("poll_id") == pollId && it.long("user_id") == me }) throw HttpError(422, "You already voted.")
        table("poll_votes").add(obj("poll_id" to pollId, "choice_id" to choice.text("choice_id"), "user_id" to me))
        choice.addProperty("choice_votes_count", (choice.text("choice_votes_count").toInt() + 1).toString())
        poll.addProperty("poll_votes_count", (poll.text("poll_votes_count").toInt() + 1).toString())
        ok()
    }
    route("GET", "anime-social/api/comments") { call -> comments(call) }
    route("POST", "anime-social/api/comments/create") { call -> createComment(call) }
    route("POST", "anime-social/api/comments/update") { call ->
        val comment = comment(call.required("comment_id").toLong())
        if (comment.long("user_id") != call.user()) throw HttpError(403, "This comment isn't yours.")
        comment.addProperty("comment_text", call.required("comment_text"))
        comment.addProperty("comment_is_spoiler", call.param("comment_is_spoiler") ?: "No")
        comment.addProperty("is_edited", comment["is_edited"].asInt + 1); ok()
    }
    route("POST", "anime-social/api/comments/delete") { call ->
        val comment = comment(call.required("comment_id").toLong())
        val me = call.user()
        val onOwnPost = comment.text("comment_type") == "post" && table("posts").any { it.long("post_id") == comment.long("reference_id") && it.long("user_id") == me }
        if (comment.long("user_id") != me && !onOwnPost) throw HttpError(403, "This comment isn't yours.")
        removeComment(comment); ok()
    }
    route("GET", "anime-social/api/activity-log") { call -> activityLog(call) }
    route("POST", "anime-social/api/activity-log/delete") { call ->
        val id = call.required("activity_log_id").toLong()
        val row = table("activity_logs").firstOrNull { it.long("id") == id } ?: throw HttpError(404, "Activity not found.")
        if (row.long("user_id") != call.user()) throw HttpError(403, "This activity isn't yours.")
        table("activity_logs").remove(row); ok()
    }
    route("POST", "anime-social/api/posts/comment/hide") { call ->
        val comment = comment(call.required("comment_id").toLong())
        table("comment_hides").add(obj("comment_id" to comment.long("comment_id"), "user_id" to call.user())); ok()
    }
}

private fun ok() = obj("message" to "Done.")

private fun Backend.post(id: Long): JsonObject =
    table("posts").firstOrNull { it.long("post_id") == id } ?: throw HttpError(404, "Post not found.")

private fun Backend.ownPost(call: Call): JsonObject {
    val post = post(call.required("post_id").toLong())
    if (post.long("user_id") != call.user()) throw HttpError(403, "This post isn't yours.")
    return post
}

private fun Backend.comment(id: Long): JsonObject =
    table("comments").firstOrNull { it.long("comment_id") == id } ?: throw HttpError(404, "Comment not found.")

/** The user in the shape of the app's UserData (ReactionUser reads the same fields). */
private fun Backend.userData(id: Long?): JsonObject? = table("users").firstOrNull { it.long("user_id") == id }?.let { u ->
    obj(
        "user_id" to u.long("user_id"), "user_handle" to u.text("user_handle"), "user_full_name" to u.text("user_full_name"),
        "user_followings_count" to (u.long("user_followings_count") ?: 0), "user_followers_count" to (u.long("user_followers_count") ?: 0),
        "user_image_url" to u.text("user_image_url"), "verified" to (u.long("verified") ?: 0),
        "badge_url" to u.getAsJsonArray("badges")?.firstOrNull()?.asJsonObject?.text("badge_url"),
    )
}

private fun Backend.following(me: Long?): Set<Long> =
    table("follows").filter { it.long("follower_id") == me }.mapNotNull { it.long("following_id") }.toSet()

private fun Backend.followInfo(me: Long?, users: Collection<Long>) = users.map { id ->
    obj(
        "user_id" to id,
        "you_following" to if (table("follows").any { it.long("follower_id") == me && it.long("following_id") == id }) "Yes" else "No",
        "follows_you" to if (table("follows").any { it.long("follower_id") == id && it.long("following_id") == me }) "Yes" else "No",
    )
}

/**
 * One page of posts, newest first: a single post (post_id), the caller's saved posts, explore
 * (everyone), the following feed (user_feed Yes: the people the caller follows and the caller), a
 * user's posts (user_id; the caller's own with neither set), narrowed by hashtag, series or reels.
 */
private fun Backend.posts(call: Call): JsonObject {
    val me = call.userId
    val hidden = table("post_hides").filter { it.long("user_id") == me }.mapNotNull { it.long("post_id") }.toSet()
    var posts = table("posts").filter { it.long("post_id") !in hidden }
    val userFeed = call.param("user_feed").orEmpty()
    val userId = call.param("user_id")?.toLongOrNull()
    val scope = call.param("post_scope").orEmpty()
    var owner: Long? = null
    val postId = call.param("post_id")?.toLongOrNull()
    if (postId != null) {
        posts = posts.filter { it.long("post_id") == postId }
    } else {
        posts = when {
            scope == "saved_posts" -> table("post_saves").filter { it.long("user_id") == call.user() }.mapNotNull { it.long("post_id") }
                .let { saved -> posts.filter { it.long("post_id") in saved } }
            scope == "explore" -> posts
            userFeed == "Yes" -> (following(call.user()) + call.user()).let { ids -> posts.filter { it.long("user_id") in ids } }
            userId != null -> posts.filter { it.long("user_id") == userId }.also { owner = userId }
            userFeed.isEmpty() && call.param("group").isNullOrEmpty() && call.param("hashtag").isNullOrEmpty() && call.param("anime_id").isNullOrEmpty() &&
                call.param("manga_id").isNullOrEmpty() && call.param("character_id").isNullOrEmpty() ->
                posts.filter { it.long("user_id") == call.user() }.also { owner = me }
            else -> posts
        }
        call.param("hashtag")?.takeIf { it.isNotEmpty() }?.let { tag -> posts = posts.filter { it.text("post_text").contains("#$tag") } }
        call.param("anime_id")?.toLongOrNull()?.let { id -> posts = posts.filter { it.long("anime_id") == id || it.text("post_text").contains("{{animes.$id.") } }
        call.param("manga_id")?.toLongOrNull()?.let { id -> posts = posts.filter { it.long("manga_id") == id || it.text("post_text").contains("{{manga.$id.") } }
        call.param("character_id")?.toLongOrNull()?.let { id -> posts = posts.filter { it.text("post_text").contains("{{characters.$id.") } }
        if (call.param("group") == "reels") posts = posts.filter { it.text("post_type") == "video" }
    }
    val page = call.param("_page_number")?.toIntOrNull() ?: 1
    val sorted = posts.sortedByDescending { it.long("post_id") }
    val shown = sorted.drop((page - 1) * PAGE).take(PAGE)
    val pinned = if (owner != null && page == 1) sorted.filter { it["pinned"].asInt == 1 }.take(1) else emptyList()
    return obj("data" to feedContainer(shown, pinned, me, page))
}

/** The FeedContainer the app joins by id: the posts and everything they point at. */
private fun Backend.feedContainer(posts: List<JsonObject>, pinned: List<JsonObject>, me: Long?, page: Int): JsonObject {
    val all = posts + pinned
    val ids = all.mapNotNull { it.long("post_id") }.toSet()
    fun byPost(name: String) = array(table(name).filter { it.long("post_id") in ids })
    val polls = table("polls").filter { it.long("post_id") in ids }
    val pollIds = polls.map { it.text("poll_id") }.toSet()
    val choices = table("poll_choices").filter { it.text("poll_id") in pollIds }
    val animeIds = (all.mapNotNull { it.long("anime_id") } + choices.mapNotNull { it.text("anime_id").toLongOrNull() }).toSet()
    val mangaIds = (all.mapNotNull { it.long("manga_id") } + choices.mapNotNull { it.text("manga_id").toLongOrNull() }).toSet()
    val characterIds = choices.mapNotNull { it.text("character_id").toLongOrNull() }.toSet()
    val authors = all.mapNotNull { it.long("user_id") }.toSet()
    return obj(
        "meta" to obj("page_number" to page, "records_per_page" to PAGE, "order_by" to "latest_first", "count" to posts.size),
        "data" to array(posts),
        "users" to array(authors.mapNotNull { userData(it) }),
        "images" to byPost("images"),
        "polls" to array(polls),
        "poll_choices" to array(choices),
        "youtube_videos" to byPost("youtube_videos"),
        "user_poll_choices" to array(table("poll_votes").filter { it.long("user_id") == me && it.text("poll_id") in pollIds }
            .map { obj("poll_id" to it.text("poll_id"), "choice_id" to it.text("choice_id")) }),
        "animes" to array(table("anime").filter { it.long("id") in animeIds }.map { gson.toJsonTree(animeItem(it, me)) }),
        "manga" to array(table("manga").filter { it.long("id") in mangaIds }.map {
            gson.toJsonTree(mangaItem(it) + mapOf("manga_cover_image_url" to it.text("image_url"),
                "manga_genres" to genreNames(it["genres"].asJsonArray.map { g -> g.asLong })))
        }),
        "characters" to array(table("characters").filter { it.long("id") in characterIds }.map {
            obj("character_id" to it.long("id"), "character_name" to it.text("name"), "character_image_url" to it.text("image_url"))
        }),
        "gifs" to byPost("gifs"),
        "user_post_reaction" to array(table("reactions").filter { it.text("target") == "post" && it.long("user_id") == me && it.long("target_id") in ids }
            .map { obj("post_id" to it.long("target_id"), "reaction" to it.text("reaction")) }),
        "pinned_post" to array(pinned),
        "loggedin_user_follows" to array(followInfo(me, authors)),
        "user_saved_post" to array(table("post_saves").filter { it.long("user_id") == me && it.long("post_id") in ids }),
        "videos" to byPost("videos"),
        "post_ads" to JsonArray(),
    )
}

/** Sets the caller's reaction on a post or comment ("none" takes it back), keeping the counts in step. */
private fun Backend.react(row: JsonObject, target: String, me: Long, reaction: String) {
    if (reaction != "none" && reaction !in REACTIONS) throw HttpError(422, "Unknown reaction.")
    val prefix = if (target == "post") "post" else "comment"
    val id = row.long("${prefix}_id")
    val reactions = table("reactions")
    fun bump(kind: String, by: Int) {
        row.addProperty("${prefix}_${kind}_count", row["${prefix}_${kind}_count"].asInt + by)
        row.addProperty("${prefix}_reactions_count", row["${prefix}_reactions_count"].asInt + by)
    }
    reactions.filter { it.text("target") == target && it.long("target_id") == id && it.long("user_id") == me }.forEach {
        reactions.remove(it)
        bump(it.text("reaction"), -1)
    }
    if (reaction != "none") {
        reactions.add(obj("target" to target, "target_id" to id, "user_id" to me, "reaction" to reaction))
        bump(reaction, 1)
    }
    if (target == "comment") {
        row.addProperty("last_reaction_user_ids", reactions.filter { it.text("target") == target && it.long("target_id") == id }
            .takeLast(3).joinToString(",") { it.text("user_id") })
    }
}

private fun Backend.reactionList(call: Call, target: String, id: Long): JsonObject {
    val type = call.param("react_type") ?: "all"
    val page = call.param("_page_number")?.toIntOrNull() ?: 1
    val rows = table("reactions").filter { it.text("target") == target && it.long("target_id") == id && (type == "all" || it.text("reaction") == type) }
        .drop((page - 1) * PAGE).take(PAGE)
    val users = rows.mapNotNull { it.long("user_id") }
    return obj("data" to obj(
        "data" to array(rows.map { obj("user_id" to it.long("user_id"), "reaction" to it.text("reaction")) }),
        "users" to array(users.mapNotNull { userData(it) }),
        "loggedin_user_follows" to array(followInfo(call.userId, users)),
        "meta" to obj("page_number" to page, "records_per_page" to PAGE, "order_by" to "latest_first", "count" to rows.size),
    ))
}

/**
 * A page of comments on one post, news item, character or episode: the top-level ones, or the
 * replies of comment_parent_id; comment_id (from a notification) gives that comment first. A
 * notification's thread (reply_to sent) is its top comment (comment_parent_id, else comment_id)
 * followed by that comment's replies.
 */
private fun Backend.comments(call: Call): JsonObject {
    val me = call.userId
    val hidden = table("comment_hides").filter { it.long("user_id") == me }.mapNotNull { it.long("comment_id") }.toSet()
    val type = call.required("comment_type")
    val reference = call.required("reference_id").toLong()
    val parent = call.param("comment_parent_id").orEmpty().takeIf { it.isNotEmpty() && it != "-1" }
    val head = call.param("reply_to")?.let { parent ?: call.param("comment_id") }
    var rows = table("comments").filter {
        it.text("comment_type") == type && it.long("reference_id") == reference && it.long("comment_id") !in hidden && when {
            head != null -> it.text("comment_id") == head || it.text("comment_parent_id") == head
            parent == null -> it.text("comment_is_reply") != "Yes"
            else -> it.text("comment_parent_id") == parent
        }
    }.sortedBy { it.long("comment_id") }
    if (head == null && call.param("_order_by") == "latest_first") rows = rows.reversed()
    if (head == null) call.param("comment_id")?.toLongOrNull()?.let { first -> rows = rows.sortedByDescending { it.long("comment_id") == first } }
    val page = call.param("_page_number")?.toIntOrNull() ?: 1
    val shown = rows.drop((page - 1) * PAGE).take(PAGE)
    val ids = shown.mapNotNull { it.long("comment_id") }.toSet()
    val users = (shown.mapNotNull { it.long("user_id") } +
        shown.flatMap { c -> c.text("last_reaction_user_ids").split(",").mapNotNull { it.toLongOrNull() } }).toSet()
    fun attached(name: String) = array(table(name).filter { it.long("comment_id") in ids })
    return obj("data" to obj(
        "meta" to obj("page_number" to page, "records_per_page" to PAGE, "order_by" to (call.param("_order_by") ?: "earliest_first"), "count" to shown.size),
        "data" to array(shown),
        "users" to array(users.mapNotNull { userData(it) }),
        "user_comment_reaction" to array(table("reactions").filter { it.text("target") == "comment" && it.long("user_id") == me && it.long("target_id") in ids }
            .map { obj("comment_id" to it.long("target_id"), "user_id" to me, "reaction" to it.text("reaction")) }),
        "block_list" to JsonArray(),
        "images" to attached("comment_images"),
        "gifs" to attached("comment_gifs"),
        "stickers" to attached("comment_stickers"),
        "comments_gifts" to array(shown.filter { (it.long("coins_gifted") ?: 0) > 0 }.map { obj("comment_id" to it.long("comment_id"), "coins_gifted" to it.long("coins_gifted")) }),
        "send_stars" to if (type == "post") "Yes" else "No",
    ))
}

/** Adds a text, image, GIF, sticker or coin-gift comment; a comment with nothing in it is refused. */
private fun Backend.createComment(call: Call): JsonObject {
    val me = call.user()
    val type = call.required("comment_type")
    val reference = call.required("reference_id").toLong()
    val text = call.param("comment_text").orEmpty()
    val coins = call.param("coins")?.toIntOrNull() ?: 0
    val sticker = call.param("sticker_id")?.toLongOrNull()?.let { id -> table("sticker_items").firstOrNull { it.long("sticker_id") == id } ?: throw HttpError(404, "Sticker not found.") }
    val gif = call.param("gif_source_id")?.takeIf { it.isNotEmpty() }
    val image = call.param("image_files[]")
    if (text.isBlank() && sticker == null && gif == null && image == null && coins == 0) throw HttpError(422, "The comment_text field is required.")
    if (type == "post") {
        val post = post(reference)
        if (post.text("post_has_no_comments") == "Yes") throw HttpError(403, "Comments are closed on this post.")
    }
    val user = table("users").first { it.long("user_id") == me }
    if (coins > 0) {
        val balance = user.long("coins") ?: 0
        if (balance < coins) throw HttpError(422, "You don't have enough coins.")
        user.addProperty("coins", balance - coins)
        // Flowers sent to a character with a message make the sender its fan, as the gift without one does.
        if (type == "characters") table("character_fans").add(obj("character_id" to reference, "user_id" to me, "coins" to coins))
    }
    val parent = call.param("comment_parent_id").orEmpty().takeIf { it.isNotEmpty() }
    val id = (table("comments").maxOfOrNull { it.long("comment_id") ?: 0 } ?: 0) + 1
    val row = obj(
        "comment_id" to id, "user_id" to me, "reference_id" to reference, "comment_type" to type, "comment_parent_id" to parent,
        "comment_text" to text, "comment_is_spoiler" to (call.param("comment_is_spoiler") ?: "No"),
        "comment_is_reply" to if (parent != null) "Yes" else "No", "comment_created_at" to now(),
        "comment_replies_count" to 0, "comment_flags_count" to 0, "comment_reactions_count" to 0,
        *REACTIONS.map { "comment_${it}_count" to 0 }.toTypedArray(),
        "last_reaction_user_ids" to "", "is_deleted" to "No", "deleted_at" to null, "is_edited" to 0,
        "image_id" to null, "gif_id" to null, "sticker_id" to sticker?.long("sticker_id"), "coins_gifted" to coins.takeIf { it > 0 },
    )
    val stickerData = sticker?.let {
        obj("comment_id" to id, "sticker_id" to it.long("sticker_id"), "sticker_name" to it.text("sticker_name"), "image_filename" to it.text("image_filename"),
            "collection_id" to it.long("collection_id"), "created_at" to now(), "image_url" to it.text("image_url"), "collection_name" to it.text("collection_name"))
    }?.also { table("comment_stickers").add(it) }
    val imageData = image?.let {
        row.addProperty("image_id", id)
        obj("comment_id" to id, "image_id" to id, "image_type" to "comment", "image_filename" to "comment-$id.jpg", "image_width" to 0, "image_height" to 0,
            "image_thumbnail_filename" to "comment-$id.jpg", "image_thumbnail_width" to 0, "image_thumbnail_height" to 0,
            "image_url" to "${baseUrl}files/comment-$id.jpg", "image_thumbnail_url" to "${baseUrl}files/comment-$id.jpg")
    }?.also { table("comment_images").add(it) }
    val gifData = gif?.let {
        row.addProperty("gif_id", id)
        obj("comment_id" to id, "post_id" to 0, "gif_id" to id, "gif_source_type" to (call.param("gif_source_type") ?: "tenor"), "gif_source_id" to it,
            "gif_object" to obj("results" to array(listOf(obj("id" to it, "media" to JsonArray()))), "next" to ""))
    }?.also { table("comment_gifs").add(it) }
    table("comments").add(row)
    if (parent != null) table("comments").firstOrNull { it.long("comment_id") == parent.toLongOrNull() }
        ?.let { it.addProperty("comment_replies_count", it["comment_replies_count"].asInt + 1) }
    if (type == "post") post(reference).let { it.addProperty("post_comments_count", it["post_comments_count"].asInt + 1) }
    return obj("data" to obj("comment_id" to id, "coins_gifted" to coins, "comment_image" to imageData, "comment_gif" to gifData, "comment_sticker" to stickerData))
}

private fun Backend.removeComment(comment: JsonObject) {
    val id = comment.long("comment_id")
    table("comments").remove(comment)
    table("comments").filter { it.text("comment_parent_id") == id.toString() }.forEach { removeComment(it) }
    comment.text("comment_parent_id").toLongOrNull()?.let { parent ->
        table("comments").firstOrNull { it.long("comment_id") == parent }?.let { it.addProperty("comment_replies_count", it["comment_replies_count"].asInt - 1) }
    }
    if (comment.text("comment_type") == "post") table("posts").firstOrNull { it.long("post_id") == comment.long("reference_id") }
        ?.let { it.addProperty("post_comments_count", it["post_comments_count"].asInt - 1) }
}

/** A page of a user's activities (user_feed Yes: those of the people the caller follows), newest first. */
private fun Backend.activityLog(call: Call): JsonObject {
    val users = if (call.param("user_feed") == "Yes") following(call.user()) else setOf(call.required("user_id").toLong())
    val page = call.param("_page_number")?.toIntOrNull() ?: 1
    val rows = table("activity_logs").filter { it.long("user_id") in users }.sortedByDescending { it.long("id") }.drop((page - 1) * PAGE).take(PAGE)
    val episodes = table("episodes").filter { e -> rows.any { it.long("episode_id") == e.long("id") } }
    val animeIds = rows.mapNotNull { it.long("anime_id") } + episodes.mapNotNull { it.long("anime_id") }
    return obj("data" to obj(
        "meta" to obj("page_number" to "$page", "records_per_page" to "$PAGE", "order_by" to "latest_first", "count" to "${rows.size}"),
        "data" to array(rows),
        "users" to array(rows.mapNotNull { it.long("user_id") }.toSet().mapNotNull { userData(it) }),
        "animes" to array(table("anime").filter { it.long("id") in animeIds }.map {
            obj("anime_id" to it.long("id"), "anime_name" to it.text("title"), "anime_type" to it.text("type"), "anime_status" to animeStatus(it),
                "anime_android_published" to "Yes", "anime_ios_published" to "Yes", "anime_featured" to "No", "anime_season" to "",
                "anime_release_year" to it.text("year"), "anime_age_rating" to "", "anime_description" to it.text("story"),
                "anime_cover_image" to "", "anime_trailer_url" to "", "anime_cover_image_url" to it.text("image_url"))
        }),
        "episodes" to array(episodes.map { e ->
            obj("episode_id" to e.long("id"), "episode_name" to e.text("title"), "anime_id" to e.long("anime_id"), "allow_comment" to "Yes",
                "anime_name" to table("anime").firstOrNull { it.long("id") == e.long("anime_id") }?.text("title").orEmpty())
        }),
    ))
}
