package com.meltavex.android.model.filter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A genre the search filters offer, as the filters endpoint sends it.
 */
@Parcelize
data class Genre(
    val id: String,
    val name: String
) : Parcelable {
    companion object {
        /**
         * Until the filters endpoint has answered there are no genres to offer.
         */
        fun defaultGenre(): List<Genre> = emptyList()
    }
}
