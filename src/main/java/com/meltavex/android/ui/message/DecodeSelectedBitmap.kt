/*
 * Decodes the file into a Bitmap; an undecodable file or any thrown exception gives null.
 */
package com.meltavex.android.ui.message

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File

suspend fun decodeSelectedBitmap(selectedFile: File): Bitmap? {
    return try {
        BitmapFactory.decodeFile(selectedFile.path)
    } catch (e: Exception) {
        null
    }
}
