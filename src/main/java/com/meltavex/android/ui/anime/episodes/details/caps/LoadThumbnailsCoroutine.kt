/*
 * Downloads each selected screen cap, writes it as a JPEG under the app's files directory, records
 * the file path on the item, then switches the view to its preview page. A loading dialog is shown
 * for the whole run and is dismissed on both success and failure. Cancellation is rethrown, and
 * any other error is only logged. Since invoke is an extension on CoroutineScope, it must be
 * called from within a scope.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.Context
import android.graphics.Bitmap
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class LoadThumbnailsCoroutine(
    private val view: ScreenCapsView,
    private val context: Context
) {

    suspend operator fun CoroutineScope.invoke() {
        try {
            view.showLoadingDialog()

            // Walks the selection in pick order: selectedPhotosOrder[i] is the key of the i-th
            // pick, so thumbnail files are numbered in the order the user chose them. An item
            // whose download returns null is skipped and keeps its previous imagePath.
            for (i in 0 until view.viewModel.selectedPhotos.size) {
                val screenCapItem =
                    view.viewModel.selectedPhotos[view.viewModel.selectedPhotosOrder[i]]
                if (screenCapItem is ScreenCapItem) {
                    val bitmap = view.downloadImageUrl(screenCapItem.imageUrl) ?: continue
                    val dir = File(context.filesDir, "eps_thumbnail")
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                    // Files are named only by index, so a later run overwrites the files an
                    // earlier run wrote at the same positions.
                    val file = File(dir, "thumbnail$i.jpg")
                    FileOutputStream(file)
                        .use { bitmap.compress(Bitmap.CompressFormat.JPEG, 99, it) }
                    screenCapItem.imagePath = file.path
                }
            }

            view.dismissLoadingDialog()

            view.mode = 1
            // On the first run the preview is added as a second pager page. After that, the
            // existing page is refreshed instead, and the recycled views of the RecyclerView taken
            // from pager[0] are cleared so that old views are not reused.
            if (view.pagerSize != 2) {
                view.pagerSize = 2
                view.pagerAdapter.notifyItemInserted(1)
            } else {
                view.pagerAdapter.notifyItemChanged(1)
                val preview = view.pager[0] as RecyclerView
                preview.recycledViewPool.clear()
            }

            view.pager.setCurrentItem(1, true)

            view.binding.next.text = "اضافة"
            view.binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)

        } catch (e: Exception) {
            view.dismissLoadingDialog()

            // just rethrow back if the coroutine was canceled
            if (e is CancellationException) {
                throw e
            }
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }
}
