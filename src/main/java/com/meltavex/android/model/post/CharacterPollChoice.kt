/*
 * Pairs a poll choice's text with a character id; both fields are var.
 */
package com.meltavex.android.model.post

data class CharacterPollChoice (
    var choice_text: String,
    var character_id: Long
)
