/*
 * Models one upcoming anime entry for serialization and derives its display text: an Arabic type
 * label that serves as the subtitle, an aired flag from the status, and a YouTube thumbnail link
 * built from the trailer's video id.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

@Serializable
data class UpComingAnime(
    val anime_id: Long,
    val anime_name: String,
    val anime_type: String,
    val anime_status: String,
    val anime_release_year: String? = null,
    val trailer_url: String,
    val anime_genres: String,
    val anime_cover_image_url: String
) {
    /**
     * Exact, case-sensitive comparison.
     */
    val isNotAiredYet: Boolean get() = anime_status == "Not Yet Aired"

    fun get_anime_type_tran():String{
        // Any other value, including other casing, gets the unknown label.
        return when(anime_type){
            "Special" -> "خاصة"
            "TV" -> "مسلسل"
            "ONA" -> "اونا"
            "OVA" -> "اوفا"
            "Movie" -> "فلم"
            "Music" -> "موسيقي"
            else -> "غير معرف"
        }
    }

    fun subtitle():String {
        return StringBuilder().run {
            append(get_anime_type_tran())
            toString()
        }
    }

    fun thumbnail():String = "${com.meltavex.android.Constants.youtubeThumbnailUrl}vi/${trailerId()}/hqdefault.jpg"

    // Extracts the YouTube video id from the trailer link, or "" if it does not match
    fun trailerId():String {
        // The greedy prefix makes the last marker win, and group 2 stops at #, & or ?, so
        // watch?v=abc&t=5 yields abc.
        val regex = "^.*(youtu\\.be/|v/|e/|u/|u/\\w/|embed/|watch\\?v=|&v=)([^#&?]*).*"
        return regex.toRegex().matchEntire(trailer_url)?.groups?.get(2)?.value ?: ""
    }
}
