/*
 * Single-method callback, taking no arguments, for applying a sticker from a picker.
 */
package com.meltavex.android.ui.post.details

interface PickSticker {
    fun setStickerFromPickerSticker()
}
