/*
 * Factory function that returns a new ImageCompressUtil on every invocation.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.util.ImageCompressUtil

object ReplyPostFragmentImageUtilFunction : () -> ImageCompressUtil {
  override fun invoke(): ImageCompressUtil = ImageCompressUtil()
}
