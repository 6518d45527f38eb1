/*
 * Holds one emoji reaction's integer image source, its title, and two mutable string fields.
 */
package com.meltavex.android.ui.anime.episodes.details

data class EmojiModel(
    val emojiSrc: Int,
    val title: String,
    var feeling_per: String,
    var user_has_marked: String
)
