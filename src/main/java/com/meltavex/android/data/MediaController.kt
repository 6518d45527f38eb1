/*
 * Reads MediaStore's image table, and its video table too unless only photos are wanted, on a new
 * thread. Each row becomes a PhotoEntry, which a callback files into per-bucket albums and into
 * combined all-media, all-photos and all-videos albums. loadGalleryPhotosAlbums then sorts and
 * orders these lists. On the main thread it stores them in the companion's volatile fields and
 * posts albumsDidLoad, so listeners can reach the same lists through both.
 */
package com.meltavex.android.data

import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.meltavex.android.App
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * The device gallery for the media pickers: albums of photos and videos read from MediaStore.
 */
class MediaController private constructor() {

    /** A gallery bucket. bucketId 0 is one of the "all" albums, which the pickers list first. */
    class AlbumEntry(val bucketId: Int, val bucketName: String?) {
        /**
         * Entries are appended as they are read, so newest-first order comes either from the
         * query's sort or from the loader's later re-sort.
         */
        val photos = ArrayList<PhotoEntry>()
    }

    /**
     * One image or video row. dateTaken holds whichever date column dateColumn picks. For a video,
     * orientation holds its duration in seconds, not a rotation.
     */
    data class PhotoEntry(
        val bucketId: Int,
        val imageId: Int,
        val dateTaken: Long,
        val path: String,
        val orientation: Int,
        val isVideo: Boolean,
        val isGif: Boolean,
        val width: Int,
        val height: Int,
        val size: Long,
    )

    companion object {
        /**
         * lazy builds the single instance on the first getInstance call, and its default
         * initialisation is synchronized, so concurrent first calls get one object.
         */
        private val controller by lazy { MediaController() }

        @JvmStatic
        fun getInstance(): MediaController = controller

        /** Every album with photos and videos; the first is the album of all media. */
        @Volatile
        var allMediaAlbums: ArrayList<AlbumEntry> = ArrayList()

        /** Photo albums only; the first is the album of all photos. */
        @Volatile
        var allPhotoAlbums: ArrayList<AlbumEntry> = ArrayList()

        /**
         * The all-photos album of the latest load, the same object that heads allPhotoAlbums.
         */
        @Volatile
        var allPhotosAlbumEntry: AlbumEntry? = null

        /**
         * The all-videos album of the latest load. It is stored even when empty, as after a
         * photos-only load, though it is then left out of allMediaAlbums.
         */
        @Volatile
        var allVideosAlbumEntry: AlbumEntry? = null

        /**
         * API 29 and up use DATE_MODIFIED and lower levels use DATE_TAKEN, for both the sort and
         * dateTaken. MediaStore gives the first in seconds and the second in milliseconds, so
         * dateTaken values compare only within one API level.
         */
        private val dateColumn =
            if (Build.VERSION.SDK_INT > 28) MediaStore.MediaColumns.DATE_MODIFIED else MediaStore.MediaColumns.DATE_TAKEN

        /**
         * Reads the gallery off the main thread, then posts NotificationCenter.albumsDidLoad with
         * guid on the main thread. photosOnly leaves the videos out.
         */
        @JvmStatic
        fun loadGalleryPhotosAlbums(guid: Int, photosOnly: Boolean) {
            // All album building happens on this thread, and nothing is published until the
            // main-thread block at the end, so readers never see half-filled lists.
            Thread {
                val mediaAlbums = ArrayList<AlbumEntry>()
                val photoAlbums = ArrayList<AlbumEntry>()
                val allMedia = AlbumEntry(0, "كل الوسائط")
                val allPhotos = AlbumEntry(0, "كل الصور")
                val allVideos = AlbumEntry(0, "جميع المقاطع المرئية")
                // LinkedHashMap keeps buckets in first-seen order: buckets met among the images
                // come first, then buckets that hold only videos.
                val mediaBuckets = LinkedHashMap<Int, AlbumEntry>()
                val photoBuckets = LinkedHashMap<Int, AlbumEntry>()

                // Images are read first. The query sorts them newest first, so allPhotos and each
                // photo bucket are already in descending date order and are not re-sorted.
                read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false) { entry, bucketName ->
                    allPhotos.photos.add(entry)
                    allMedia.photos.add(entry)
                    photoBuckets.getOrPut(entry.bucketId) { AlbumEntry(entry.bucketId, bucketName) }.photos.add(entry)
                    // The same entry goes into both maps. getOrPut creates each album only once,
                    // so a bucket's name comes from the first row seen in it.
                    mediaBuckets.getOrPut(entry.bucketId) { AlbumEntry(entry.bucketId, bucketName) }.photos.add(entry)
                }
                if (!photosOnly) {
                    // Videos go only into allVideos, allMedia and the mixed buckets, never into
                    // the photo lists. A video in a folder that also has images joins that
                    // folder's existing mixed album.
                    read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true) { entry, bucketName ->
                        allVideos.photos.add(entry)
                        allMedia.photos.add(entry)
                        mediaBuckets.getOrPut(entry.bucketId) { AlbumEntry(entry.bucketId, bucketName) }.photos.add(entry)
                    }
                }
                // allMedia and the mixed buckets hold images followed by videos, so they are
                // re-sorted. For example, images dated 30 and 10 followed by a video dated 20
                // become 30, 20, 10.
                allMedia.photos.sortByDescending { it.dateTaken }
                mediaBuckets.values.forEach { album -> album.photos.sortByDescending { it.dateTaken } }

                mediaAlbums.add(allMedia)
                // The all-videos album is listed only when some video was read. After a
                // photos-only load the media list is allMedia followed by the buckets.
                if (allVideos.photos.isNotEmpty()) mediaAlbums.add(allVideos)
                mediaAlbums.addAll(mediaBuckets.values)
                photoAlbums.add(allPhotos)
                photoAlbums.addAll(photoBuckets.values)

                // The notification carries guid, the media list and the photo list in that order,
                // the same list objects just stored in the fields.
                AndroidUtilities.runOnUIThread {
                    allMediaAlbums = mediaAlbums
                    allPhotoAlbums = photoAlbums
                    allPhotosAlbumEntry = allPhotos
                    allVideosAlbumEntry = allVideos
                    NotificationCenter.getGlobalInstance()
                        .postNotificationName(NotificationCenter.albumsDidLoad, guid, mediaAlbums, photoAlbums)
                }
            }.start()
        }

        /**
         * Queries one MediaStore table and calls add once per usable row, with the entry and the
         * bucket's display name. If the app context is missing or the query returns null, nothing
         * is added. An exception mid-scan is logged, and rows already passed to add stay in the
         * albums.
         */
        private fun read(uri: Uri, isVideo: Boolean, add: (PhotoEntry, String?) -> Unit) {
            val context = App.appContext ?: return
            // The reads below use positions 0 to 8 in this order: id, bucket id, bucket name, file
            // path, date, duration or orientation, width, height, size. Changing this array means
            // changing those indices.
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA,
                dateColumn,
                if (isVideo) MediaStore.Video.Media.DURATION else MediaStore.Images.Media.ORIENTATION,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE,
            )
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, projection, null, null, "$dateColumn DESC")
                    ?: return
                while (cursor.moveToNext()) {
                    val path = cursor.getString(3)
                    // Rows without a file path are skipped, because PhotoEntry.path cannot be
                    // null.
                    if (path.isNullOrEmpty()) continue
                    // For videos, the duration in milliseconds is divided by 1000 into whole
                    // seconds, so 65400 becomes 65. isGif is true only for images whose path ends
                    // in .gif, in any letter case.
                    val entry = PhotoEntry(
                        bucketId = cursor.getInt(1),
                        imageId = cursor.getInt(0),
                        dateTaken = cursor.getLong(4),
                        path = path,
                        orientation = if (isVideo) (cursor.getLong(5) / 1000).toInt() else cursor.getInt(5),
                        isVideo = isVideo,
                        isGif = !isVideo && path.lowercase().endsWith(".gif"),
                        width = cursor.getInt(6),
                        height = cursor.getInt(7),
                        size = cursor.getLong(8),
                    )
                    add(entry, cursor.getString(2))
                }
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            } finally {
                // Runs on every path, including the early return and the exception case. cursor is
                // still null if the query itself threw.
                cursor?.close()
            }
        }
    }
}
