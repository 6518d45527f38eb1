/*
 * Sends an image message in two steps. First it gets upload authorization, passes the photo
 * through compressImage and PUTs the file to the authorized URL with httpClient. Then it creates
 * the message from the upload path, the dimensions compressImage returned, and the conversation
 * and recipient IDs, all sent as form parts.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.data.MediaController
import com.meltavex.android.network.await

import java.io.File

import kotlinx.coroutines.CoroutineScope

import logcat.LogPriority
import logcat.logcat

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun MessageViewModel.requestImageMessage(
  scope: CoroutineScope,
  image: MediaController.PhotoEntry
): String {
  // Upload the compressed image to the URL from the upload auth response,
  // then create the message pointing at the uploaded path.
  val imageUploadAuth = service.getAuthImageUpload()
  val (imageFile, imageDimension) = compressImage(File(image.path))
  val imageBody = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
  val imageUploadRequest =
    Request.Builder().url(imageUploadAuth.data.url).put(imageBody).build()
  // Awaiting the upload here means createImageMessage runs only after the PUT call has returned.
  httpClient.newCall(imageUploadRequest).await()

  // Only the upload path is sent as image_path, never the image bytes.
  val imagePath = RequestBody.create(MultipartBody.FORM, imageUploadAuth.data.path)
  val imageWidth = imageDimension.first
  val imageHeight = imageDimension.second

  // The scope parameter is used only here, as the logcat receiver.
  scope.logcat(LogPriority.DEBUG) {
    "imageDimension: ${imageWidth}x${imageHeight}"
  }

  // Numbers are sent as decimal text parts, so a width of 1080 goes as "1080".
  val imageWidthBody = RequestBody.create(MultipartBody.FORM, imageWidth.toString())
  val imageHeightBody = RequestBody.create(MultipartBody.FORM, imageHeight.toString())

  val conversationIdContent = RequestBody.create(MultipartBody.FORM, conversationId.toString())
  val recipientIdContent = RequestBody.create(MultipartBody.FORM, recipientId.toString())

  return service.createImageMessage(
    conversation_id = conversationIdContent,
    recipient_id = recipientIdContent,
    image_width = imageWidthBody,
    image_height = imageHeightBody,
    image_path = imagePath
  ).string()
}
