/*
 * Pairs a poll choice's text with an anime id; both fields are var.
 */
package com.meltavex.android.model.post

data class AnimePollChoice (
    var choice_text: String,
    var anime_id: Long
)
