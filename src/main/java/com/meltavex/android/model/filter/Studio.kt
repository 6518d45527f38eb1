package com.meltavex.android.model.filter

data class Studio(
    val id: String,
    val name: String
) {
    companion object {
        fun defaultStudio(): List<Studio> = emptyList()
    }
}
