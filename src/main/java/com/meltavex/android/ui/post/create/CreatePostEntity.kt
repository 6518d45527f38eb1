/*
 * Data record with id, name, type, an adjustable start, a length and an original string.
 */
package com.meltavex.android.ui.post.create

data class CreatePostEntity(
    val id: String,
    val name: String,
    val type: String,
    var start: Int,
    val length: Int,
    val original: String
)
