package com.meltavex.android.ui.post.feed

/** Details about a given entity in the [Post]. */
data class PostEntity(
  val id: String,
  val name: String,
  val type: String,
  val start: Int,
  val length: Int
)
