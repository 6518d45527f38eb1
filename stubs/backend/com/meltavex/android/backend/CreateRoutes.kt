/*
 * Backend stand-in (see Backend.kt): creating and editing posts (with the video upload the app
 * asks leave for first), the sticker store, and the GIF search and YouTube thumbnails that stand in
 * for those outside servers. New posts go into the tables the feed routes read: posts, images, polls, poll_choices,
 * gifs, youtube_videos and videos, each row in the shape the app's FeedContainer lists carry.
 */
package com.meltavex.android.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.awt.image.DataBufferInt
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

internal fun Backend.createRoutes() {
    // Posting is open until the user has made the day's number of posts.
    route("GET", "anime-social/api/posts/check/available") { call ->
        val userId = call.user()
        val limits = table("post_limits").first()
        val today = now().substring(0, 10)
        val postedToday = table("posts").count { it["user_id"].asLong == userId && it["post_created_at"].asString.startsWith(today) }
        val open = postedToday < limits["posts_per_day"].asInt
        mapOf(
            "notify" to mapOf(
                "status" to if (open) "success" else "error",
                "message" to if (open) "" else "You have reached today's limit of posts.",
            ),
            "data" to if (open) limits["settings"] else null,
        )
    }

    route("POST", "anime-social/api/posts/create") { call -> mapOf("data" to mapOf("post_id" to createPost(call))) }

    route("POST", "anime-social/api/posts/update") { call ->
        val post = ownPost(call)
        post.addProperty("post_text", call.param("post_text").orEmpty())
        post.addProperty("post_is_spoiler", call.required("post_is_spoiler"))
        post.addProperty("is_edited", post["is_edited"].asInt + 1)
        mapOf("message" to "updated")
    }

    // The leave to upload one video: a path, and the url the file is put to.
    route("GET", "anime-social/api/video/pre-signed") { call ->
        call.user()
        val path = "uploads/videos/${UUID.randomUUID()}.mp4"
        route("PUT", path) {
            table("uploads").add(JsonObject().apply { addProperty("path", path) })
            mapOf("message" to "stored")
        }
        mapOf("data" to mapOf("url" to baseUrl + path, "path" to path))
    }

    route("GET", "anime-social/api/stickers/collections") { call ->
        val page = call.param("_page_number")?.toIntOrNull() ?: 1
        val perPage = 20
        val collections = table("sticker_collections").drop((page - 1) * perPage).take(perPage)
        val ids = collections.map { it["collection_id"].asLong }.toSet()
        mapOf(
            "data" to mapOf(
                "meta" to mapOf("page_number" to page, "records_per_page" to perPage, "order_by" to "created_at", "count" to collections.size),
                "data" to collections,
                "stickers" to table("sticker_items").filter { it["collection_id"].asLong in ids },
            )
        )
    }

    route("GET", "anime-social/api/stickers") { call ->
        val collectionId = call.required("collection_id").toLong()
        mapOf("data" to table("sticker_items").filter { it["collection_id"].asLong == collectionId })
    }

    // The GIF search: the GIFs whose tags hold the query, 30 a page from position "pos".
    route("GET", "v1/search") { call ->
        val words = call.required("q").lowercase().split(' ').filter { it.isNotBlank() }
        val found = table("gif_items").filter { gif -> words.all { word -> gif["tags"].asJsonArray.any { it.asString.contains(word) } } }
        val from = call.param("pos")?.toIntOrNull() ?: 0
        val limit = call.param("limit")?.toIntOrNull() ?: 30
        val page = found.drop(from).take(limit)
        mapOf(
            "results" to page.map { JsonObject().apply { add("id", it["id"]); add("media", it["media"]) } },
            "next" to if (from + page.size >= found.size) "0" else (from + page.size).toString(),
        )
    }

    // YouTube's thumbnail host: "vi/<video id>/hqdefault.jpg" is a 480x360 JPEG in a colour of the id.
    route("GET", "vi/*") { call ->
        val id = call.path.split('/').getOrNull(1)?.takeIf { it.length == 11 } ?: throw HttpError(404, "No such video.")
        // Every pixel gets the one colour taken from the id's hash, so the image is plain, unlike
        // YouTube, whose hqdefault.jpg shows a picture of the video.
        val image = BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB)
        (image.raster.dataBuffer as DataBufferInt).data.fill(id.hashCode() and 0xFFFFFF)
        ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }
}

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

private fun Backend.ownPost(call: Call): JsonObject {
    val userId = call.user()
    val post = table("posts").firstOrNull { it["post_id"].asLong == call.required("post_id").toLong() }
        ?: throw HttpError(404, "No such post.")
    if (post["user_id"].asLong != userId) throw HttpError(403, "This post is not yours.")
    return post
}

private fun Backend.nextOf(tableName: String, key: String): Long =
    (table(tableName).maxOfOrNull { it[key].asLong } ?: 0L) + 1

/** Stores a new post of the call's type with what belongs to it, and answers its id. */
private fun Backend.createPost(call: Call): Long {
    val userId = call.user()
    val type = call.required("post_type")
    val text = call.param("post_text").orEmpty()
    val postId = nextOf("posts", "post_id")
    val settings = table("post_limits").first()["settings"].asJsonObject
    if (text.length > settings["max_text_length"].asInt) throw HttpError(422, "The post text is too long.")
    val post = JsonObject().apply {
        addProperty("post_id", postId)
        addProperty("user_id", userId)
        addProperty("post_text", text)
        addProperty("post_scope", call.required("post_scope"))
        addProperty("post_is_spoiler", call.required("post_is_spoiler"))
        addProperty("post_type", type)
        addProperty("post_created_at", now())
        listOf("reactions", "like", "love", "care", "haha", "wow", "sad", "angry", "comments", "flags")
            .forEach { addProperty("post_${it}_count", 0) }
        addProperty("image_ids", "")
        addProperty("post_has_no_comments", call.required("post_has_no_comments"))
        addProperty("pinned", 0)
        addProperty("is_edited", 0)
        addProperty("isPostSaved", false)
        call.param("anime_id")?.let { addProperty("anime_id", it.toLong()) }
        call.param("manga_id")?.let { addProperty("manga_id", it.toLong()) }
        addProperty("sensitive_post", call.param("sensitive_post") ?: "no")
    }
    when (type) {
        "simple" -> if (text.isBlank()) throw HttpError(422, "The post text is required.")
        "youtube" -> {
            val videoId = call.required("youtube_video_source_id")
            post.addProperty("youtube_video_id", videoId)
            table("youtube_videos").add(JsonObject().apply {
                addProperty("post_id", postId)
                addProperty("youtube_video_source_id", videoId)
            })
        }
        "gif" -> {
            val gifId = call.required("gif_source_id")
            val gif = table("gif_items").firstOrNull { it["id"].asString == gifId } ?: throw HttpError(422, "Unknown GIF.")
            table("gifs").add(JsonObject().apply {
                addProperty("post_id", postId)
                addProperty("gif_id", nextOf("gifs", "gif_id"))
                addProperty("gif_source_type", call.required("gif_source_type"))
                addProperty("gif_source_id", gifId)
                add("gif_object", JsonObject().apply {
                    add("results", JsonArray().apply { add(JsonObject().apply { add("id", gif["id"]); add("media", gif["media"]) }) })
                    addProperty("next", "0")
                })
            })
        }
        "poll" -> addPoll(call, postId, userId)
        "image" -> addImages(call, postId, post)
        "video" -> {
            val path = call.required("video_path")
            if (table("uploads").none { it["path"].asString == path }) throw HttpError(422, "The video was not uploaded.")
            val image = addImages(call, postId, post).first()
            table("videos").add(JsonObject().apply {
                addProperty("video_id", nextOf("videos", "video_id"))
                addProperty("post_id", postId)
                addProperty("original_video_url", baseUrl + path)
                addProperty("stream_video_url", "")
                addProperty("video_cover_url", image["image_url"].asString)
            })
        }
        else -> throw HttpError(422, "Unknown post type.")
    }
    table("posts").add(post)
    table("users").firstOrNull { it["user_id"].asLong == userId }?.let { it.addProperty("posts_count", it["posts_count"].asInt + 1) }
    return postId
}

/** A poll of two to four choices, ending after its "days hours minutes" length. */
private fun Backend.addPoll(call: Call, postId: Long, userId: Long) {
    val choices = JsonParser.parseString(call.required("poll_choices_json")).asJsonArray.map { it.asJsonObject }
        .filter { it["choice_text"].asString.isNotBlank() }
    if (choices.size !in 2..4) throw HttpError(422, "A poll takes two to four choices.")
    val (days, hours, minutes) = call.required("poll_length").split(' ').map { it.toLong() }
    val pollId = nextOf("polls", "poll_id").toString()
    val end = System.currentTimeMillis() + ((days * 24 + hours) * 60 + minutes) * 60_000
    table("polls").add(JsonObject().apply {
        addProperty("post_id", postId)
        addProperty("user_id", userId)
        addProperty("poll_id", pollId)
        addProperty("poll_len_selection", call.required("poll_length"))
        addProperty("poll_votes_count", "0")
        addProperty("poll_expired_at", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(end)))
    })
    choices.forEach { choice ->
        fun link(key: String) = choice[key]?.asLong?.takeIf { it > 0 }?.toString()
        table("poll_choices").add(JsonObject().apply {
            addProperty("choice_id", nextOf("poll_choices", "choice_id").toString())
            addProperty("poll_id", pollId)
            addProperty("anime_id", link("anime_id"))
            addProperty("character_id", link("character_id"))
            addProperty("manga_id", link("manga_id"))
            addProperty("choice_text", choice["choice_text"].asString)
            addProperty("choice_votes_count", "0")
        })
    }
}

/** The uploaded images of the post (a video's cover too), each stored under uploads/images. */
private fun Backend.addImages(call: Call, postId: Long, post: JsonObject): List<JsonObject> {
    val files = call.params("image_files[]")
    if (files.isEmpty()) throw HttpError(422, "The image files are required.")
    val images = files.map { addImage(postId) }
    post.addProperty("image_ids", images.joinToString(",") { it["image_id"].asString })
    return images
}

private fun Backend.addImage(postId: Long): JsonObject {
    val imageId = nextOf("images", "image_id")
    val url = "${baseUrl}uploads/images/$imageId.jpg"
    val image = JsonObject().apply {
        addProperty("post_id", postId)
        addProperty("image_id", imageId)
        addProperty("image_type", "image/jpeg")
        addProperty("image_filename", "$imageId.jpg")
        addProperty("image_width", 0)
        addProperty("image_height", 0)
        addProperty("image_thumbnail_filename", "$imageId.jpg")
        addProperty("image_thumbnail_width", 0)
        addProperty("image_thumbnail_height", 0)
        addProperty("image_url", url)
        addProperty("image_thumbnail_url", url)
    }
    table("images").add(image)
    return image
}
