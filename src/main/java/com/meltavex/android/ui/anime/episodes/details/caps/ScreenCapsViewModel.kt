/*
 * Holds a list of screen caps and copies a chosen image file into the public Downloads folder.
 * saveImage picks a route by API level. On Q and later it inserts a MediaStore Downloads entry,
 * writes to it through the content resolver, looks up the entry's file path and passes that path
 * to the media scanner. On earlier versions it creates the file directly in the Downloads
 * directory and scans it. File work runs on the IO dispatcher, and any exception is logged and
 * reported as false.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class ScreenCapsViewModel(var screenCaps: List<ScreenCapItem>) : ViewModel() {
    class ViewModelFactory(
        val fragment: ScreenCapsFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        val gson: Gson by injectLazy()

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Throws IllegalStateException when the argument is absent, so the fragment must
            // always be created with a "caps" JSON string.
            val capsJson = checkNotNull(fragment.requireArguments().getString("caps")) { "caps must not be null" }
            val caps = gson.fromJson<List<ScreenCapItem>>(capsJson)
            // The cast is unchecked, so this returns a ScreenCapsViewModel whatever modelClass is
            // requested.
            return ScreenCapsViewModel(caps) as T
        }
    }

    val selectedPhotos = hashMapOf<Any, Any>()
    val selectedPhotosOrder = arrayListOf<Any>()

    private suspend fun addFileToDownloadsApi21(
        filename: String
    ): File {
        val outputDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        return withContext(Dispatchers.IO) {
            val file = File(outputDirectory, filename)
            // createNewFile returns false when the name is taken, so an existing file is never
            // overwritten; the exception makes saveImage return false.
            if (!file.createNewFile())
                throw Exception("File ${file.name} already exists")

            file
        }
    }

    @RequiresApi(29)
    private suspend fun addFileToDownloadsApi29( filename: String): Uri {
        val outputCollection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        return withContext(Dispatchers.IO) {
            App.appContext!!.contentResolver
                .insert(outputCollection, ContentValues().apply { put(MediaStore.Downloads.DISPLAY_NAME, filename) })
                ?: throw Exception("MediaStore Uri couldn't be created")
        }
    }

    /**
     * The name is the current time in milliseconds, so a time of 1234 gives "1234.jpg". Two saves
     * in the same millisecond produce the same name.
     */
    private fun generateFilename(extension: String) = "${System.currentTimeMillis()}.${extension}"

    // Looks up the file system path behind a MediaStore entry
    @RequiresApi(29)
    private suspend fun getMediaStoreEntryPathApi29(
        uri: Uri
    ): String? = withContext(Dispatchers.IO) {
        // Yields null when the query returns no cursor or no rows, and saveImage treats that null
        // as a failure.
        App.appContext!!.contentResolver
            .query(uri, arrayOf(MediaStore.Files.FileColumns.DATA), null, null, null)
            ?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null

                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            }
    }

    private suspend fun scanFilePath(path: String, extension: String) {
        // An extension with no known MIME type skips the scan without any error.
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: return
        withContext(Dispatchers.IO) {
            // The scan completes asynchronously, and its callback only logs the resulting uri.
            MediaScannerConnection.scanFile(App.appContext!!, arrayOf(path), arrayOf(mime)) { _, uri ->
                logcat(LogPriority.DEBUG) { "MediaStore updated ($path, $uri)" }
            }
        }
    }

    suspend fun saveImage(imageFile: File): Boolean {
        val extension = "jpg"
        return withContext(Dispatchers.IO) {
            try {
                val filename = generateFilename(extension)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val uri = addFileToDownloadsApi29(filename)

                    val outputStream = App.appContext!!.contentResolver.openOutputStream(uri, "w")
                        ?: throw Exception("ContentResolver couldn't open $uri outputStream")

                    outputStream.use { output -> FileInputStream(imageFile).use { input -> input.copyTo(output) } }

                    // The lookup runs after the copy, so a failed lookup leaves a written entry
                    // behind while saveImage still reports false.
                    val path =
                        getMediaStoreEntryPathApi29(uri) ?: throw Exception("ContentResolver couldn't find $uri")

                    scanFilePath(path, extension)
                } else {
                    val newFile = addFileToDownloadsApi21(filename)
                    FileOutputStream(newFile).use { output -> FileInputStream(imageFile).use { input -> input.copyTo(output) } }
                    scanFilePath(newFile.path, extension)
                }

                true
            } catch (e: Exception) {
                // Only Exception subclasses are caught here, and each one becomes an error log
                // plus a false result.
                logcat(LogPriority.ERROR) { e.asLog() }
                false
            }
        }
    }

}
