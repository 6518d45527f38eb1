/*
 * Models announcement items as a sealed hierarchy for kotlinx.serialization; each subclass's
 * SerialName is the type tag that selects it when decoding polymorphic data, and every variant
 * pairs an image with one target.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class Announcement {
    abstract val image: String

    @Serializable
    @SerialName("Announcement.Anime")
    data class Anime(
        override val image: String,
        val anime_name: String,
        val anime_id: Long,
        val just_info: String = "No",
        val anime_status: String? = null
    ) : Announcement() {
        /**
         * Compares exactly against "Not Yet Aired"; a null status gives false.
         */
        fun isNotAiredYet() = anime_status == "Not Yet Aired"
        /**
         * True only for the exact value "Yes"; the default "No" makes it false.
         */
        fun justInfo() = just_info == "Yes"
    }

    @Serializable
    @SerialName("Announcement.Url")
    data class Url(
        override val image: String,
        val url: String? = null
    ) : Announcement()

    @Serializable
    @SerialName("Announcement.Post")
    data class Post(
        override val image: String,
        val post_id: Long
    ) : Announcement()

    @Serializable
    @SerialName("Announcement.News")
    data class News(
        override val image: String,
        val news_id: Long
    ) : Announcement()
}
