/*
 * Renders the final image under a loading dialog and saves it through the view model, showing a
 * toast on success. On any exception the dialog is dismissed and the error logged. Cancellation is
 * then rethrown, while any other exception shows a failure toast.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.Context
import com.meltavex.android.util.system.toast
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class SaveImageCoroutine(private val view: ScreenCapsView, private val context: Context) {

    suspend operator fun CoroutineScope.invoke() {
        try {
            val imageView = view
            imageView.showLoadingDialog()
            val processedFile = view.processFinalImage(context) as File

            val saved = view.viewModel.saveImage(processedFile)
            // A false result shows no toast at all, so when saveImage declines the user sees only
            // the dialog closing.
            if (saved) {
                context.toast("تم حفظ الصورة")
            }

            imageView.dismissLoadingDialog()

        } catch (e: Exception) {
            view.dismissLoadingDialog()
            // Non-cancellation errors are logged and the user is told the save failed.
            logcat(LogPriority.ERROR) { e.asLog() }
            // just rethrow back if the coroutine was canceled
            if (e is CancellationException) {
                throw e
            }
            context.toast("فشل حفظ الصورة")
        }
    }
}
