/*
 * Builds a callback that passes the save outcome, together with the given loading dialog, to
 * processSaveImage.
 */
package com.meltavex.android.ui.authintication

import com.meltavex.android.widget.LoadingDialog

internal typealias SaveImageResultCallback = (Boolean) -> Unit

internal fun IntroActivity.SelectUserAvatar.saveImageResultCallback(loadingDialog: LoadingDialog): SaveImageResultCallback = { saved ->
    processSaveImage(loadingDialog, saved)
}
