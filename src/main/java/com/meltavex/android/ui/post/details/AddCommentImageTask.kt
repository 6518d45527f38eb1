/*
 * Sends an image comment from the post details screen: the picked photo is compressed to a file,
 * then handed to the fragment's view model either directly or with the flag from an image
 * classification.
 */
package com.meltavex.android.ui.post.details

import android.graphics.Bitmap
import android.net.Uri
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.util.storage.getImageBitmap
import java.io.File

internal class AddCommentImageTask(
    private val entry: MediaController.PhotoEntry,
    private val fragment: PostDetailsFragment,
    private val commentText: String,
    private val spoiler: String
) {

    // Compresses the picked image and, when NSFW detection is enabled, classifies it before posting.
    suspend fun execute() {
        // Every exit below posts this compressed file, not the original at entry.path.
        val compressed: File = fragment.imageUtil.compressImage(fragment.requireContext(),
            Uri.fromFile(File(entry.path)))
        val appConfig: NewAppConfig? = fragment.appConfig
        // A missing config is treated the same as detection being off.
        if (appConfig == null || !appConfig.isNsfwDetectionEnabled()) {
            fragment.viewModel.addCommentImage(commentText, spoiler, compressed)
            return
        }
        val input: Bitmap? = getImageBitmap(compressed, fragment.requireContext())
        // A file that cannot be decoded is still posted, just without a flag.
        if (input == null) {
            fragment.viewModel.addCommentImage(commentText, spoiler, compressed)
            return
        }
        FirebaseML.classify(
            fragment.appConfig!!,
            fragment.prefs,
            listOf(input),
            fragment.appConfig!!.nsfwModelName,
            { isNsfw ->
                fragment.viewModel.addCommentImage(commentText, spoiler, compressed, isNsfw)
            },
            {
                // If classification fails, the comment is still sent, without a flag.
                fragment.viewModel.addCommentImage(commentText, spoiler, compressed)
            }
        )
    }
}
