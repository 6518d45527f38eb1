/*
 * Passes a cropped image file to ImageOptimizer as a file Uri, at maximum scale and quality 100.
 */
package com.meltavex.android.ui.authintication

import android.net.Uri
import com.meltavex.android.util.ImageOptimizer
import java.io.File

internal suspend fun IntroActivity.optimizedFile(croppedImageFile: File): File? {
    return ImageOptimizer.optimize(this, Uri.fromFile(croppedImageFile), useMaxScale = true, quality = 100)
}
