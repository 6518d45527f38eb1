/*
 * ViewModel that holds the current photo, video, album, GIF and sticker choices. Selected photos
 * sit in a map, and a separate list records the order they were picked in.
 * copieSelectedPhotoToTemp walks that order to rebuild a temporary list.
 */
package com.meltavex.android.ui.post.create

import androidx.lifecycle.ViewModel

import com.meltavex.android.data.MediaController
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.GifItem

class PhotoSelectionViewModel : ViewModel() {

    val selectedPhotos: HashMap<Any, Any> = HashMap()
    val selectedPhotosOrder = ArrayList<Any>()
    val selectedPhotosTemp = ArrayList<MediaController.PhotoEntry>()
    var selectedProfilePhotoEntry: MediaController.PhotoEntry? = null
    var selectedVideoEntry: MediaController.PhotoEntry? = null
    var dropDownAlbums: ArrayList<MediaController.AlbumEntry> = ArrayList()
    var selectedAlbum: MediaController.AlbumEntry? = null
    var selectedGifItem: GifItem? = null
    var selectedStickerItem: StickerEntity? = null

    /**
     * Leaves the profile photo, video, album and album list choices as they are.
     */
    fun clearAllSelection() {
        selectedGifItem = null
        selectedStickerItem = null
        selectedPhotos.clear()
        selectedPhotosOrder.clear()
        selectedPhotosTemp.clear()
    }

    fun copieSelectedPhotoToTemp() {
        // If the order list is empty, the temp list keeps its previous contents and is not
        // cleared.
        if (!selectedPhotosOrder.isNullOrEmpty()) {
            val list = ArrayList<MediaController.PhotoEntry>()
            for (k in selectedPhotosOrder.indices) {
                // Keys that are missing, map to a value that is not a PhotoEntry, or have a null
                // path are skipped. For example, an order of [a, b, c] where b has a null path
                // gives [a, c].
                val entry = selectedPhotos[selectedPhotosOrder[k]] as? MediaController.PhotoEntry
                if (entry != null && entry.path != null) list.add(entry)
            }
            selectedPhotosTemp.clear()
            selectedPhotosTemp.addAll(list)
        }
    }

}
