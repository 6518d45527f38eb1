/*
 * Factory function object that creates a new ImageCompressUtil on each call.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.util.ImageCompressUtil

private object ImageCompressUtilFactory : () -> ImageCompressUtil {
    override fun invoke(): ImageCompressUtil = ImageCompressUtil()
}
