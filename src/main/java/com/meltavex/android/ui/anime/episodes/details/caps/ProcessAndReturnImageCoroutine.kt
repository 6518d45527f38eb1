/*
 * Renders the final image under a loading dialog, hands it back as a file Uri through onResult,
 * then dismisses the view. Errors are logged first; cancellation is rethrown before the dialog is
 * closed, and any other failure only closes the dialog.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.Context
import android.net.Uri
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class ProcessAndReturnImageCoroutine(private val view: ScreenCapsView, private val context: Context) {

    suspend operator fun CoroutineScope.invoke() {
        try {
            val imageView = view
            imageView.showLoadingDialog()
            // The cast throws if processFinalImage returns anything other than a File, which sends
            // control to the catch below.
            val processedFile = view.processFinalImage(context) as File

            imageView.dismissLoadingDialog()

            val uri = Uri.fromFile(processedFile)
            view.onResult(uri)
            view.onDismiss()

        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            // just rethrow back if the coroutine was canceled
            if (e is CancellationException) {
                throw e
            }
            view.dismissLoadingDialog()
        }
    }
}
