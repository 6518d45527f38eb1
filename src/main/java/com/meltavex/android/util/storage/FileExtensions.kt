package com.meltavex.android.util.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

/**
 * The picture in this file, or null when it can't be read or decoded.
 */
fun File.getImageBitmap(context: Context): Bitmap? = try {
    context.contentResolver.openInputStream(Uri.fromFile(this))?.use { BitmapFactory.decodeStream(it) }
} catch (e: Exception) {
    null
}

@JvmName("imageBitmapOf")
fun getImageBitmap(file: File, context: Context): Bitmap? = file.getImageBitmap(context)
