/*
 * Data record holding a width and height as doubles, plus an encode-type string.
 */
package com.meltavex.android.ui.post.create

data class EncodeOption(val width: Double, val height: Double, val encodeType: String)
