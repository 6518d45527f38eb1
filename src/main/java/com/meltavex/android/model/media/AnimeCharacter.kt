package com.meltavex.android.model.media

/**
 * One role of a voice actor: the anime and the character voiced in it.
 */
data class AnimeCharacter(
    val anime_id: Long,
    val anime_name: String,
    val anime_status: String,
    val anime_cover_image_url: String,
    val just_info: String?,
    val character_id: Long,
    val character_name: String,
    val character_image_url: String,
    val role: String
) {
    fun isNotAiredYet(): Boolean = anime_status == "Not Yet Aired"

    fun justInfo(): Boolean = just_info == "Yes"
}
