/*
 * An anime studio offered as a search filter and listed in each Series.
 */
package com.meltavex.android.model.filter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Studio(
    val id: String,
    val name: String
) : Parcelable {
    companion object {
        fun defaultStudio(): List<Studio> = emptyList()
    }
}
