/*
 * Compresses the picked photo, optionally runs NSFW classification on it, and passes it to
 * viewModel.addCommentImage with the comment text, spoiler and reply target. When detection is
 * disabled or no bitmap can be decoded from the compressed file, the image is passed on without a
 * classification result.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.util.storage.getImageBitmap
import java.io.File
import kotlin.jvm.internal.Ref

suspend fun ReplyPostFragment.addCommentWithImage(
  entry: MediaController.PhotoEntry,
  commentText: String,
  spoiler: String,
  replyTo: Ref.ObjectRef<String>,
) {
    val uri: Uri = Uri.fromFile(File(entry.path))
    val context: Context = requireContext()
    val file: File = imageUtil.compressImage(context, uri) as File
    // Run the NSFW classifier on the compressed image only when the config enables it
    if (appConfig?.isNsfwDetectionEnabled() == true) {
      val bitmap: Bitmap? = file.getImageBitmap(requireContext())
      if (bitmap != null) {
        val list: List<Bitmap> = listOf(bitmap)
        // The first callback adds the classifier's Boolean result as an extra argument, and the
        // second calls without it. replyTo.element is read when a callback runs, not when classify
        // is called.
        FirebaseML.classify(
          appConfig!!,
          prefs,
          list,
          appConfig!!.nsfwModelName,
          { result: Boolean ->
            viewModel.addCommentImage(commentText, spoiler, replyTo.element, file, result)
          },
          {
            viewModel.addCommentImage(commentText, spoiler, replyTo.element, file)
          },
        )
      } else {
        viewModel.addCommentImage(commentText, spoiler, replyTo.element, file)
      }
    } else {
      viewModel.addCommentImage(commentText, spoiler, replyTo.element, file)
    }
  }
