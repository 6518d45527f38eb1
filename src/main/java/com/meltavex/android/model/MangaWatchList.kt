/*
 * User and manga ids are fixed; list, volume and chapter fields are mutable and nullable.
 */
package com.meltavex.android.model

data class MangaWatchList(
    val id: Long,
    val user_id: Long,
    val manga_id: Long,

    var list_id: Int?,
    var volumes: String?,
    var chapters: String?,
    var list_name: String?

)
