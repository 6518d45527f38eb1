/*
 * Compresses a picked photo and adds it as a comment image through the fragment's view model. When
 * the app config enables NSFW detection, it first classifies the image with FirebaseML.classify.
 * Only the success callback passes the classifier's result as a fourth argument. Disabled
 * detection, a missing bitmap and the failure callback add the comment without that result.
 */
package com.meltavex.android.ui.comment

import android.net.Uri
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.util.storage.getImageBitmap
import java.io.File

suspend fun CommentPostFragment.addCommentWithImage(
    entry: MediaController.PhotoEntry,
    commentText: String,
    spoiler: String
) {
    val fileUri = Uri.fromFile(File(entry.path))
    // The compressed file, not the original path, is what gets classified and uploaded.
    val file = imageUtil.compressImage(requireContext(), fileUri)

    // NSFW Detection
    if (appConfig?.isNsfwDetectionEnabled() != true) {
        // detection disabled: add the comment without classifying the image
        viewModel.addCommentImage(commentText, spoiler, file)
        return
    }

    // Without a bitmap the image can't be classified, so add the comment directly
    val bitmap = getImageBitmap(file, requireContext())
    if (bitmap == null) {
        viewModel.addCommentImage(commentText, spoiler, file)
        return
    }

    // The !! calls depend on the check above, which only continues when appConfig is non-null.
    FirebaseML.classify(appConfig!!,
        prefs,
        listOf(bitmap),
        appConfig!!.nsfwModelName,
        {
            viewModel.addCommentImage(commentText, spoiler, file, it)
        },
        {
            viewModel.addCommentImage(commentText, spoiler, file)
        })
}
