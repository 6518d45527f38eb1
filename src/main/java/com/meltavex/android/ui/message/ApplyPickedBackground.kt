/*
 * Saves the picked background to thumbnailFile, either by re-encoding a decoded bitmap as JPEG at
 * quality 99 or by copying the selected file unchanged; then, inside withUIContext, it loads that
 * file's URI into the background image and shows the alpha overlay.
 */
package com.meltavex.android.ui.message

import android.graphics.Bitmap
import android.net.Uri
import android.view.View

import com.meltavex.android.util.lang.withUIContext

import java.io.File

suspend fun applyPickedBackground(
    bitmap: Bitmap?,
    thumbnailFile: File,
    selectedFile: File,
    fragment: ChatFragment
) {
    if (bitmap != null) {
        thumbnailFile.outputStream().use {
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                99,
                it
            )
        }
        withUIContext {
            fragment.binding.imageBackground.setImageURI(Uri.fromFile(thumbnailFile))
            fragment.binding.alphaImage.visibility = View.VISIBLE
        }
    } else {
        // With no overwrite flag, copyTo throws if thumbnailFile already exists.
        selectedFile.copyTo(thumbnailFile)
        withUIContext {
            fragment.binding.imageBackground.setImageURI(Uri.fromFile(thumbnailFile))
            fragment.binding.alphaImage.visibility = View.VISIBLE
        }
    }
}
