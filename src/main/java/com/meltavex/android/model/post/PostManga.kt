/*
 * Holds one manga's details as attached to a post. @Parcelize generates the Parcelable code, so an
 * instance can be put in a Bundle or Intent.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PostManga(
    val manga_id: Long,
    val manga_name: String,
    val manga_type: String,
    val manga_status: String,
    val manga_published: String?,
    val volumes: String?,
    val chapters: String?,
    val published_from: String?,
    val published_to: String?,
    val manga_rating: String?,
    val manga_rating_user_count: String?,
    val manga_release_year: String?,
    val manga_age_rating: String?,
    val manga_description: String?,
    val manga_cover_image_url: String,
    val manga_genres: String?,
) : Parcelable {

    /**
     * Exact, case-sensitive match on manga_status; any other status text gives false.
     */
    val isNotYetPublished: Boolean get() = manga_status == "Not yet published"
}
