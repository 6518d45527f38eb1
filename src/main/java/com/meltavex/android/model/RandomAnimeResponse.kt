/*
 * Wraps a list of RandomAnime records under a single data field.
 */
package com.meltavex.android.model

data class RandomAnimeResponse(val data: List<RandomAnime>)
