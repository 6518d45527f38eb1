/*
 * Creates a new ImageCompressUtil on each call, for use wherever a zero-argument factory is
 * expected.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.util.ImageCompressUtil

private object ImageCompressUtilFactory : Function0<ImageCompressUtil> {
    override fun invoke(): ImageCompressUtil =
        ImageCompressUtil()
}
