/*
 * Holds a screen capture's URL, its name and an editable local file path.
 */
package com.meltavex.android.ui.anime.episodes.details

data class ScreenCapItem(
  val imageUrl: String,
  val imageName: String,
  var imagePath: String? = null
)
