/*
 * Carries one draft post's state as constructor properties: text, spoiler and comment flags, poll
 * choices and length, photos, image, YouTube, GIF and video selections.
 */
package com.meltavex.android.ui.post.create

import android.graphics.drawable.Drawable
import android.net.Uri

import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PollChoice

/**
 * The properties are read-only references, but the HashMap and ArrayList they hold can still be
 * changed in place.
 */
class TempPostCreateDataHolder(
    val postText: String,
    val postIsSpoiler: Boolean,
    val pollOptions: List<PollChoice>,
    val pollLength: PollLength,
    val selectedPhotos: HashMap<Any, Any>,
    val selectedPhotosOrder: ArrayList<Any>,
    val selectedImageUri: Uri?,
    val youtubeId: String?,
    val youtubeThumbnailDrawable: Drawable?,
    val hasNoComments: Boolean,
    val gifItem: GifItem?,
    val selectedVideoUri: Uri?,
    val selectedThumbnailFrame: Long,
)
