package com.meltavex.android.model.filter

/**
 * A genre the search filters offer, as the filters endpoint sends it.
 */
data class Genre(
    val id: String,
    val name: String
) {
    companion object {
        /**
         * Until the filters endpoint has answered there are no genres to offer.
         */
        fun defaultGenre(): List<Genre> = emptyList()
    }
}
