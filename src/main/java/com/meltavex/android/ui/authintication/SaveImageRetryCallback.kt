/*
 * Builds a retry callback that calls processSaveImage again with the same loading dialog and no
 * saved flag.
 */
package com.meltavex.android.ui.authintication

import com.meltavex.android.widget.LoadingDialog

internal typealias SaveImageRetryCallback = () -> Unit

internal fun IntroActivity.SelectUserAvatar.saveImageRetryCallback(loadingDialog: LoadingDialog): SaveImageRetryCallback = {
    processSaveImage(loadingDialog)
}
