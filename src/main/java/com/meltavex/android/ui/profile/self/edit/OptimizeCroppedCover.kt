/*
 * Wraps one cropped cover file as a suspend function value. Invoking it passes that file's Uri to
 * ImageOptimizer with max scaling at quality 100 and returns the optimizer's file, which may be
 * null.
 */
package com.meltavex.android.ui.profile.self.edit

import android.net.Uri
import com.meltavex.android.util.ImageOptimizer
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class OptimizeCroppedCover : suspend (CoroutineScope) -> File? {
  internal val activity: EditProfileActivity

  internal val croppedImageFile: File?

  public constructor(activity: EditProfileActivity, croppedImageFile: File?) : super() {
    this.activity = activity
    this.croppedImageFile = croppedImageFile
  }

  public override suspend operator fun invoke(scope: CoroutineScope): File? = ImageOptimizer.optimize(
      activity, Uri.fromFile(croppedImageFile), useMaxScale = true, quality = 100)
}
