/*
 * Suspend function object that passes the cropped avatar, as a file Uri, to
 * ImageOptimizer.optimize with max scale and quality 100, and returns the resulting File or null.
 */
package com.meltavex.android.ui.profile.self.edit

import android.net.Uri
import com.meltavex.android.util.ImageOptimizer
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class OptimizeCroppedAvatar : suspend (CoroutineScope) -> File? {
  internal val activity: EditProfileActivity

  internal val croppedImageFile: File?

  public constructor(activity: EditProfileActivity, croppedImageFile: File?) : super() {
    this.activity = activity
    this.croppedImageFile = croppedImageFile
  }

  public override suspend operator fun invoke(scope: CoroutineScope): File? = ImageOptimizer.optimize(
      activity, Uri.fromFile(croppedImageFile), useMaxScale = true, quality = 100)
}
