// Stand-in for the PhotoEditor sample app's file helper (never published): makes the file an
// edited picture is saved to, in the app's own pictures folder, and has the media scanner pick
// it up once it is written. The uri it hands back is the file's bare path, which the editor shows
// and the composer reads the path of.
package com.meltavex.android.ui.post.create.edit

import android.content.ContentResolver
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import java.io.File

class FileSaveHelper(private val activity: AppCompatActivity) {

    interface OnFileCreateResult {
        fun onFileCreateResult(created: Boolean, filePath: String?, error: String?, uri: Uri?)
    }

    private var file: File? = null

    fun createFile(fileNameToSave: String, listener: OnFileCreateResult) {
        try {
            val directory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(activity.filesDir, "Pictures")
            if (!directory.exists() && !directory.mkdirs()) error("Cannot create $directory")
            val created = File(directory, fileNameToSave).apply { delete(); createNewFile() }
            file = created
            listener.onFileCreateResult(true, created.path, null, Uri.parse(created.path))
        } catch (e: Exception) {
            listener.onFileCreateResult(false, null, e.message, null)
        }
    }

    fun notifyThatFileIsNowPubliclyAvailable(contentResolver: ContentResolver) {
        file?.let { MediaScannerConnection.scanFile(activity, arrayOf(it.path), null, null) }
    }
}
