package com.meltavex.android.model.media

/**
 * The characters and staff of one anime or manga, each list absent when empty.
 */
data class AnimeCharactersStaff(
    val main: List<Character>?,
    val supporting: List<Character>?,
    val groups: List<Group>?,
    val staff: List<Staff>?
)
