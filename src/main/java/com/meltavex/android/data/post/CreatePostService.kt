/*
 * Publishes a new post or edits an existing post's text from a foreground service that holds a
 * wake lock while it works. The companion's start() picks a post type, packs every field into
 * Intent extras and starts the service. onStartCommand unpacks and checks those extras, then runs
 * createPost on an IO coroutine and stops that start id when it returns. createPost either edits
 * the text or compresses images and calls uploadPost, which builds multipart form fields and makes
 * one createPostSimple call per type, with an extra signed upload step for video. onCreate must
 * set up the notifier, endpoint, wake lock and HTTP client before any command runs, and uploadPost
 * passes video failures to createPost's error handler through videoOperationError and
 * videoErrorMessage.
 */
package com.meltavex.android.data.post

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.gowtham.library.utils.TrimmerUtils
import com.meltavex.android.AppLoader
import com.meltavex.android.BuildVars
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCreateResponse
import com.meltavex.android.model.post.toFeedModelItems
import com.meltavex.android.ui.post.create.tempPostCreateDataHolder
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.ImageCompressUtil
import com.meltavex.android.util.lang.launchIO
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.system.acquireWakeLock
import com.meltavex.android.util.system.isServiceRunning
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import io.wax911.support.isConnectedToNetwork
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.lang.Math.rint
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.MultipartBody.Companion.FORM
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

class CreatePostService : Service() {

  /**
   * Set in onCreate and used for the progress, completion and failure notifications of every post.
   */
  private lateinit var notifier: CreatePostNotifier
  private lateinit var postEndpoint: PostEndPoint
  /**
   * Media type given to every image part, both for image posts and for a video's thumbnail.
   */
  private val imgType = "image/*".toMediaTypeOrNull()
  private lateinit var wakeLock: PowerManager.WakeLock
  /**
   * Separate client with 60 second read and connect timeouts, used only for the raw PUT of a video
   * file to its upload URL, outside the Retrofit endpoint.
   */
  lateinit var httpClient: OkHttpClient
  private val gson: Gson by injectLazy()
  /**
   * Set to true by uploadPost only when the upload authorisation call fails or no thumbnail can be
   * made; createPost's catch block checks it to choose videoErrorMessage over the server or
   * network message.
   */
  var videoOperationError = false
  /**
   * Default failure text for video posts; uploadPost replaces it with a version ending in one or
   * two dots to tell the authorisation failure from the thumbnail failure.
   */
  private var videoErrorMessage: String = "فشلت عملية رفع الفيديو"
  private val imageUtil by lazy { ImageCompressUtil() }

  /**
   * Reads only the image bounds, caps the longer side at 2048 while keeping the aspect ratio, and
   * then recompresses the image to JPEG at quality 90.
   */
  private suspend fun compressImage(uri: Uri): File {
    val file = uri.toFile()
    val options = BitmapFactory.Options()

    // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without allocating
    // pixels, so even very large images can be measured cheaply.
    options.inJustDecodeBounds = true

    BitmapFactory.decodeStream(
      contentResolver.openInputStream(Uri.fromFile(file)),
      null,
      options
    )

    var width = options.outWidth
    var height = options.outHeight

    Log.d("CODE_IMAGE", "size: ${width}x$height")

    // For example, 4000x3000 becomes 2048 by rint(2048*3000/4000) = 1536. A 3000x3000 square
    // matches neither branch, because neither side is strictly larger, so it keeps its size.
    if(width > height && width > 2048) {
      val hScale = (2048 * height).toDouble() / width
      height = rint(hScale).toInt()
      width = 2048
    } else if (height > width && height > 2048){
      val wScale = (2048 * width).toDouble() / height
      width = rint(wScale).toInt()
      height = 2048
    }

    Log.d("CODE_IMAGE", "new size: ${width}x$height")

    // Compressor receives the computed target size as its resolution constraint, together with the
    // fixed quality and format.
    return Compressor.compress(this, file) {
      resolution(width, height)
      quality(90)
      format(Bitmap.CompressFormat.JPEG)
    }
  }

  /**
   * Runs one whole job and reports the outcome only through the notifier, so it never throws to
   * the caller. Any failure from the edit call or from uploadPost ends in a failure notification
   * instead of the normal dismissal.
   */
  private suspend fun createPost(
    postText: String,
    postScope: String,
    postIsSpoiler: String,
    pollOptions: String?,
    imagesUri: ArrayList<Uri>?,
    videoUri: Uri?,
    postType: String,
    pollLength: String?,
    youtubeId: String?,
    url: String?,
    gifItem: GifItem?,
    hasNoComments: String,
    updatePost: FeedModelItem?,
    postIsSensitive: Boolean,
    selectedThumbnailFrame: Long,
    animeId: String?,
    mangaId: String?
  ) {
    notifier.onCreatePostStarted("جار تنزيل المنشور")

    try {
      // Edit mode sends only the new text and the spoiler flag; images, video, poll and type
      // arguments are ignored for an existing post.
      if (updatePost != null) {
        postEndpoint.updatePostText(updatePost.postItem.post_id, postText, postIsSpoiler)

        updatePost.postItem.post_text = postText
        // The local item is changed in place and then published to AppLoader, so listeners holding
        // the same item see the new text and the raised edit count.
        updatePost.postItem.is_edited++

        notifier.onCreatePostCompleted("تم تنزيل المنشور")

        AndroidUtilities.runOnUIThread {
          AppLoader.postUpdatedEvent.put(updatePost)
        }
      } else {
        // Every image is compressed before any network call, so one failed compression aborts the
        // post before anything is uploaded.
        val images = imagesUri?.map { imageUtil.compressImage(this, it) }
        val video = videoUri?.toFile()

        val response =
          uploadPost(
            postText,
            postScope,
            postIsSpoiler,
            pollOptions,
            images,
            video,
            postType,
            pollLength,
            youtubeId,
            url,
            gifItem,
            hasNoComments,
            postIsSensitive,
            selectedThumbnailFrame,
            animeId,
            mangaId
          )
        // The shared draft holder is cleared only after the server has accepted the post; on
        // failure the draft is kept.
        tempPostCreateDataHolder = null

        notifier.onCreatePostCompleted("تم تنزيل المنشور")

        // The post already exists at this point, so failures while refreshing it are ignored
        try {
          // For polls, the pair of poll length and new post id is emitted before the post is
          // fetched again, so observers of updatePostState get it even if the fetch below fails.
          if (postType == "poll") {
            updatePostState.emit(pollLength to response.data.post_id)
          }

          // The created post is fetched again by id and turned into feed items; only the first
          // item is published as the created event.
          val newPost = postEndpoint.findPost(response.data.post_id)
            .toFeedModelItems(null)
            .first()

          AndroidUtilities.runOnUIThread {
            AppLoader.postCreatedEvent.put(newPost)
          }
        } catch (e: Exception) {
        }
      }

      // Keeps the completion notification on screen for half a second before it is dismissed.
      delay(500L)

      notifier.dismiss()
    } catch (e: Exception) {
      logcat(LogPriority.ERROR) { e.asLog() }

      // A video failure uses the stored video message only when uploadPost flagged it. Other video
      // failures, such as the PUT or the final create call, fall through to the generic handling
      // below.
      if (postType == "video" && videoOperationError) {
        if (!BuildVars.isHuaweiStoreApp()) {
          FirebaseCrashlytics.getInstance().log("failed to upload video")
          FirebaseCrashlytics.getInstance().recordException(e)
        }

        notifier.onCreatePostFailed(
          "فشل تنزيل المنشور",
          videoErrorMessage
        )
      } else {
        // Tries to read the server's own message from an HTTP error body shaped like a JSON object
        // with a "message" field. Any step that fails yields null.
        var errorMessage = try {
          // For a non-HTTP exception or an empty body the chain is null and !! throws; the
          // surrounding catch turns this into a null message.
          val jsonString = (e as? HttpException)?.response()?.errorBody()?.string()!!

          val jsonElement = gson.fromJson<JsonObject>(jsonString)

          val errMessage = jsonElement["message"].string
          if (!BuildVars.isHuaweiStoreApp()) {
            FirebaseCrashlytics.getInstance().log("create post http error: $jsonString")
            FirebaseCrashlytics.getInstance().recordException(e)
          }

          errMessage
        } catch (e: Exception) {
          null
        }

        // When no server message was found, the fallback depends on connectivity. Only the
        // connected case is sent to Crashlytics, since an offline failure explains itself.
        if (errorMessage == null) {
          errorMessage = if (isConnectedToNetwork()) {
            if (!BuildVars.isHuaweiStoreApp()) {
              FirebaseCrashlytics.getInstance()
                .log("create post: connected to internet and error message is null")
              FirebaseCrashlytics.getInstance().recordException(e)
            }

            "حدث خطأ , برجى المحاولة لاحقا"
          } else
            "حدث خطأ , تفقد اتصالك بالانترنت ثم حاول مجددا"
        }

        notifier.onCreatePostFailed(
          "فشل تنزيل المنشور",
          errorMessage
        )
      }
    }
  }

  /**
   * Extracts a video frame with Glide, skipping both disk and memory caches. With -1 it requests a
   * half-size thumbnail at the default frame; otherwise it decodes the chosen frame. The
   * suspension resumes with the bitmap, or with null on failure.
   */
  private suspend fun getVideoThumbnail(file: File, selectedThumbnailFrame: Long): Bitmap? =
    suspendCancellableCoroutine { continuation ->
      (if (selectedThumbnailFrame == -1L)
        Glide.with(this)
          .asBitmap()
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true)
          .load(file)
          .thumbnail(0.5f)
      else {
        // Glide's frame option takes microseconds, so the selected value is treated as seconds;
        // for example, 3 becomes 3,000,000.
        val options = RequestOptions().frame(selectedThumbnailFrame * 1000000L)

        Glide.with(this)
          .asBitmap()
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true)
          .load(file)
          .apply(options)
      })
        .listener(object : RequestListener<Bitmap> {
          override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
          ): Boolean {
            // Returning false from both callbacks lets Glide continue its own handling after the
            // continuation has been resumed.
            continuation.resume(null)
            return false
          }

          override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
          ): Boolean {
            continuation.resume(resource)
            return false
          }
        })
        .submit()
    }

  /**
   * Writes one JPEG frame with FFmpeg into filesDir/post_video_thumbnail/thumbnail_ffmpeg.jpg and
   * decodes it. The suspension resumes with the bitmap on success, or with an exception when the
   * command is cancelled or fails.
   */
  private suspend fun getVideoThumbnailWithFFmpeg(
    file: File,
    selectedThumbnailFrame: Long,
    durationInSeconds: Int
  ): Bitmap? =
    suspendCancellableCoroutine { continuation ->
      val thumbnailPath = File(filesDir, "post_video_thumbnail")
      if (!thumbnailPath.exists()) {
        thumbnailPath.mkdir()
      }
      val thumbnailOutFile = File(thumbnailPath, "thumbnail_ffmpeg.jpg")

      try {
        // The old output is deleted first so the path is free; the command has no overwrite flag.
        thumbnailOutFile.delete()
      } catch (e: Exception) {
      }

      var frameTimeInSeconds = selectedThumbnailFrame

      // Zero or negative values, including the -1 default, mean no frame was chosen, so the
      // midpoint is used. A 12 second video gives 6, and an unknown duration of 0 gives 1.
      if (frameTimeInSeconds <= 0) {
        frameTimeInSeconds =
          if (durationInSeconds > 0)
            (0.5 * durationInSeconds).toLong()
          else
            1
      }

      // Putting -ss before -i seeks the input before decoding, and -vframes 1 stops after one
      // written frame.
      val cmd = listOf(
        "-ss",
        TrimmerUtils.formatCSeconds(frameTimeInSeconds),
        "-i",
        file.path,
        "-vframes",
        "1",
        thumbnailOutFile.path
      ).toTypedArray()

      // The callback runs when the command ends and resumes the suspension exactly once, with the
      // result that matches the return code.
      FFmpeg.executeAsync(cmd) { executionId, returnCode ->
        when (returnCode) {
          Config.RETURN_CODE_SUCCESS -> {
            // The second argument is an onCancellation handler, so if the coroutine was already
            // cancelled the decoded bitmap is dropped and only logged.
            continuation.resume(
              BitmapFactory.decodeFile(thumbnailOutFile.path)
            ) {
              Log.d(Config.TAG, "throwable: $it")
            }

            Log.i(
              Config.TAG,
              "Async command execution completed successfully."
            )
          }
          // A cancelled command resumes with an exception, so uploadPost never reaches its
          // null-thumbnail check and videoOperationError stays unset for this case.
          Config.RETURN_CODE_CANCEL -> {
            continuation.resumeWithException(
              Exception("error: Async command execution cancelled by user.")
            )

            Log.i(Config.TAG, "Async command execution cancelled by user.")
          }
          else -> {
            continuation.resumeWithException(
              Exception(
                String.format(
                  "error: Async command execution failed with returnCode=%d.",
                  returnCode
                )
              )
            )

            if (!BuildVars.isHuaweiStoreApp()) {
              FirebaseCrashlytics.getInstance()
                .log(
                  String.format(
                    "error: Async command execution failed with returnCode=%d.",
                    returnCode
                  )
                )
              FirebaseCrashlytics.getInstance().recordException(Exception(Config.getLastCommandOutput()))
            }

            Log.i(
              Config.TAG,
              String.format(
                "Async command execution failed with returnCode=%d.",
                returnCode
              )
            )
          }
        }
      }
    }

  /**
   * A wake lock must not be released more often than it was acquired, so the lock is released only
   * while it is held; both onDestroy and stopService can call this.
   */
  private fun destroyJob() {
    if (wakeLock.isHeld)
      wakeLock.release()
  }

  /**
   * Builds the shared form fields once, then sends them through createPostSimple together with the
   * fields of one post type. Missing required input for that type raises IllegalStateException,
   * and an unknown type raises NotImplementedError.
   */
  private suspend fun uploadPost(
    postText: String,
    postScope: String,
    postIsSpoiler: String,
    pollOptions: String?,
    imagesFile: List<File>?,
    videoFile: File?,
    postType: String,
    pollLength: String?,
    youtubeId: String?,
    url: String?,
    gifItem: GifItem?,
    hasNoComments: String,
    postIsSensitive: Boolean,
    selectedThumbnailFrame: Long,
    animeId: String?,
    mangaId: String?
  ): PostCreateResponse {
    // Every text field is sent as a form-data RequestBody. The optional anime, manga and URL
    // fields stay null when absent and are passed only for types that use them.
    val postTextBody = RequestBody.create(FORM, postText)
    val postTypeBody = RequestBody.create(FORM, postType)
    val postScopeBody = RequestBody.create(FORM, postScope)
    val postIsSpoilerBody = RequestBody.create(FORM, postIsSpoiler)
    val hasNoCommentBody = RequestBody.create(FORM, hasNoComments)
    val animeIdBody = animeId?.let { RequestBody.create(FORM, it) }
    val mangaIdBody = mangaId?.let { RequestBody.create(FORM, it) }
    val urlBody = url?.let { RequestBody.create(FORM, it) }
    val postIsSensitiveBody = RequestBody.create(FORM, postIsSensitive.toYesNo())

    val response: PostCreateResponse = when (postType) {
      "youtube" -> {
        // The youtube branch sends the video id and leaves out the embedded URL and the anime and
        // manga ids.
        if (youtubeId == null) error("youtubeId should not be null")

        postEndpoint.createPostSimple(
          post_text = postTextBody,
          post_type = postTypeBody,
          post_scope = postScopeBody,
          post_is_spoiler = postIsSpoilerBody,
          post_has_no_comments = hasNoCommentBody,
          youtube_video_source_id = RequestBody.create(FORM, youtubeId),
          sensitive_post = postIsSensitiveBody
        )
      }
      "simple" -> {
        postEndpoint.createPostSimple(
          post_text = postTextBody,
          post_type = postTypeBody,
          post_scope = postScopeBody,
          post_is_spoiler = postIsSpoilerBody,
          post_has_no_comments = hasNoCommentBody,
          embedded_url = urlBody,
          anime_id = animeIdBody,
          manga_id = mangaIdBody,
          sensitive_post = postIsSensitiveBody
        )
      }
      "gif" -> {
        if (gifItem == null) error("gifItem should not be null")

        postEndpoint.createPostSimple(
          post_text = postTextBody,
          post_type = postTypeBody,
          post_scope = postScopeBody,
          post_is_spoiler = postIsSpoilerBody,
          post_has_no_comments = hasNoCommentBody,
          gif_source_type = RequestBody.create(FORM, "tenor"),
          gif_source_id = RequestBody.create(FORM, gifItem.id),
          sensitive_post = postIsSensitiveBody
        )
      }
      "poll" -> {
        if (pollOptions == null || pollOptions.isEmpty()) error("pollOptions should not be null or empty")
        if (pollLength == null) error("pollLength should not be null")

        // A poll length of "0 0 0" is sent as "1 0 0", so the server never gets an all-zero
        // length; any other value passes through unchanged.
        val pollCount = if (pollLength == "0 0 0") "1 0 0" else pollLength

        postEndpoint.createPostSimple(
          post_text = postTextBody,
          post_type = postTypeBody,
          post_scope = postScopeBody,
          post_is_spoiler = postIsSpoilerBody,
          post_has_no_comments = hasNoCommentBody,
          poll_choices_json = RequestBody.create(FORM, pollOptions),
          poll_length = RequestBody.create(FORM, pollCount),
          sensitive_post = postIsSensitiveBody
        )
      }
      "image" -> {
        if (imagesFile == null) error("imageFiles should not be null")

        // Every file becomes its own part under the same array-style name "image_files[]", keeping
        // its file name and order.
        val imageFiles = ArrayList<MultipartBody.Part>()
        for (imageFile in imagesFile) {
          imageFiles.add(
            MultipartBody.Part.createFormData(
              "image_files[]",
              imageFile.name,
              RequestBody.create(imgType, imageFile)
            )
          )
        }

        postEndpoint.createPostSimple(
          post_text = postTextBody,
          post_type = postTypeBody,
          post_scope = postScopeBody,
          post_is_spoiler = postIsSpoilerBody,
          post_has_no_comments = hasNoCommentBody,
          image_files = imageFiles,
          sensitive_post = postIsSensitiveBody
        )
      }
      "video" -> {
        if (videoFile == null) error("videoFile should not be null")

        // Video posts take four steps in order: get an upload path and URL, read the metadata and
        // build a thumbnail, PUT the raw file to that URL, and create the post that points at the
        // uploaded path.
        withIOContext {
          // Only this authorisation failure is flagged for the video error message before it is
          // rethrown.
          val uploadAuth = try {
            postEndpoint.getAuthVideoUpload()
          } catch (e: Exception) {
            videoErrorMessage = "فشلت عملية رفع الفيديو."
            videoOperationError = true

            throw e
          }

          val uploadFilePath = uploadAuth.data.path
          val url = uploadAuth.data.url

          val metaRetriever = MediaMetadataRetriever()

          var durationInMilliSec = 0
          var videoWidth = 0
          var videoHeight = 0

          try {
            metaRetriever.setDataSource(this@CreatePostService, Uri.fromFile(videoFile))

            // The duration is stored in whole seconds despite its name: "12345" milliseconds
            // becomes 12. Any value that cannot be read leaves 0 in its variable and is only
            // logged.
            metaRetriever.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.let { durationInMilliSec = (it.toLong() / 1000f).toInt() }

            metaRetriever.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )?.let { videoWidth = it.toInt() }

            metaRetriever.extractMetadata(
              MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )?.let { videoHeight = it.toInt() }
          } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
          }

          // The retriever is released even when reading failed, and a failing release is ignored.
          try {
            metaRetriever.release()
          } catch (e: Exception) {
          }

          logcat {
            "video: duration = $durationInMilliSec, width = $videoWidth, height = $videoHeight"
          }

          val thumbnailPath = File(filesDir, "post_video_thumbnail")
          if (!thumbnailPath.exists()) {
            thumbnailPath.mkdir()
          }

          var thumbnailBitmap: Bitmap? = null

          // A frame file named with the chosen frame is tried first, for example
          // ffmpeg_thumbnail5.jpg for frame 5. decodeFile yields null when no such file exists.
          try {
            thumbnailBitmap = BitmapFactory.decodeFile(
              thumbnailPath.path + File.separator + "ffmpeg_thumbnail" + selectedThumbnailFrame + ".jpg"
            )
          } catch (e: Exception) {
          }

          // FFmpeg runs only when no saved frame was found, and it gets the duration in seconds.
          if (thumbnailBitmap == null) {
            thumbnailBitmap =
              getVideoThumbnailWithFFmpeg(videoFile, selectedThumbnailFrame, durationInMilliSec)
          }

          // Reaching this point with no bitmap sets the video flag, so createPost shows the
          // thumbnail-specific video message.
          if (thumbnailBitmap == null) {
            videoErrorMessage = "فشلت عملية رفع الفيديو.."
            videoOperationError = true

            error("thumbnailBitmap should not be null")
          }

          // The bitmap is written again as JPEG at quality 99 into thumbnail.jpg, and that file is
          // the one sent with the post.
          val thumbnailOutFile = File(thumbnailPath, "thumbnail.jpg")
          FileOutputStream(thumbnailOutFile).use {
            thumbnailBitmap!!.compress(Bitmap.CompressFormat.JPEG, 99, it)
          }

          // The size is in mebibytes with one decimal place; 15,728,640 bytes gives "15.0".
          // Locale.US keeps a dot as the decimal separator.
          val videoFileSize = (videoFile.length() / 1024f) / 1024f
          val videoFileSizeNumber = String.format(Locale.US, "%.1f", videoFileSize)

          // The raw file is the whole body of the PUT to the authorised URL, not a multipart form.
          val multiPart = RequestBody.create("video/*".toMediaTypeOrNull(), videoFile)

          val request = Request.Builder().url(url).put(multiPart).build()

          // The call runs synchronously on the IO context. A non-2xx response with a body becomes
          // a retrofit HttpException, so createPost can read a server message from it just as it
          // does for endpoint errors.
          withIOContext {
            val response = httpClient.newCall(request).execute()

            // When there is no body, error() throws IllegalStateException instead, and createPost
            // then falls back to a generic message.
            if (!response.isSuccessful) {
              throw response.body?.string()?.let { responseBody ->
                HttpException(
                  retrofit2.Response.error<Any>(response.code, ResponseBody.create(null, responseBody))
                )
              } ?: error("upload video failed")
            }
            response.close()
          }

          val videoUploadPathBody = RequestBody.create(FORM, uploadFilePath)
          val videoDurationBody = RequestBody.create(FORM, durationInMilliSec.toString())
          val videoWidthBody = RequestBody.create(FORM, videoWidth.toString())
          val videoHeightBody = RequestBody.create(FORM, videoHeight.toString())
          val videoFileSizeBody = RequestBody.create(FORM, videoFileSizeNumber)

          // The thumbnail goes to the server as the only "image_files[]" part of the video post.
          val imagesPart = ArrayList<MultipartBody.Part>()
          imagesPart.add(
            MultipartBody.Part.createFormData(
              "image_files[]",
              thumbnailOutFile.name,
              RequestBody.create(imgType, thumbnailOutFile)
            )
          )

          val postResponse = postEndpoint.createPostSimple(
            post_text = postTextBody,
            post_type = postTypeBody,
            post_scope = postScopeBody,
            post_is_spoiler = postIsSpoilerBody,
            post_has_no_comments = hasNoCommentBody,
            embedded_url = urlBody,
            video_path = videoUploadPathBody,
            video_duration = videoDurationBody,
            video_width = videoWidthBody,
            video_height = videoHeightBody,
            post_video_size = videoFileSizeBody,
            image_files = imagesPart,
            sensitive_post = postIsSensitiveBody
          )

          // The local video and the FFmpeg frame are deleted only after the post was created. If
          // any step fails they are kept, and thumbnail.jpg is never deleted here.
          try {
            videoFile.delete()
          } catch (e: Exception) {
          }

          try {
            File(thumbnailPath, "thumbnail_ffmpeg.jpg").delete()
          } catch (e: Exception) {
          }

          postResponse
        }
      }
      else -> throw NotImplementedError("this type of post are not supported: $postType")
    }

    return response
  }

  /**
   * Sets up everything that onStartCommand and createPost depend on, and enters the foreground at
   * once with the started notification.
   */
  override fun onCreate() {
    super.onCreate()

    notifier = CreatePostNotifier(this)

    // The lock is held for the whole life of the service and released in destroyJob.
    wakeLock = acquireWakeLock(CreatePostService::class.java.name)

    postEndpoint = RetroFactory.getInstance(this).createService(PostEndPoint::class.java)

    val okHttpClientBuilder = OkHttpClient.Builder()
    okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS)
    okHttpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)

    httpClient = okHttpClientBuilder.build()

    startForeground(
      4,
      notifier.onCreatePostStarted().build()
    )
  }

  override fun onDestroy() {
    destroyJob()
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Returns START_NOT_STICKY on every path, so the system does not restart the service with a
   * missing or stale Intent. A missing text, type, scope, spoiler or comment flag ends the command
   * without doing any work.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent == null)
      return START_NOT_STICKY

    val postText = intent.getStringExtra(EXTRA_POST_TEXT)
    if (postText == null)
      return START_NOT_STICKY

    val postType = intent.getStringExtra(EXTRA_POST_TYPE)
    if (postType == null)
      return START_NOT_STICKY

    val postScope = intent.getStringExtra(EXTRA_POST_SCOPE)
    val postSpoiler = intent.getStringExtra(EXTRA_POST_SPOILER)
    val postHasNoComment = intent.getStringExtra(EXTRA_POST_HAS_NO_COMMENT)
    val pollOptions = intent.getStringExtra(EXTRA_POST_POLL_OPTIONS)
    val pollLength = intent.getStringExtra(EXTRA_POST_POLL_LENGTH)
    // Non-Uri entries in the image array are skipped, so an absent array gives an empty list
    // rather than null.
    val images = intent.getParcelableArrayExtra(EXTRA_POST_IMAGE)

    val imagesUri = ArrayList<Uri>()
    if (images != null) {
      for (image in images) {
        if (image is Uri) {
          imagesUri.add(image)
        }
      }
    }

    val youtubeId = intent.getStringExtra(EXTRA_POST_YOUTUBE_ID)
    val video = intent.getParcelableExtra<Uri?>(EXTRA_POST_VIDEO)
    val url = intent.getStringExtra(EXTRA_POST_EMBEDDED_URL)
    val gifUrl = intent.getParcelableExtra<GifItem?>(EXTRA_POST_GIF_ITEM)
    val updatePost = intent.getParcelableExtra<FeedModelItem?>(EXTRA_POST_UPDATE_POST_ITEM)
    val postIsSensitive = intent.getBooleanExtra(EXTRA_POST_SENSITIVE, false)
    // -1 is the "no frame chosen" value that both thumbnail paths look for.
    val selectedThumbnailFrame = intent.getLongExtra(EXTRA_POST_SELECTED_THUMBNAIL_FRAME, -1L)
    val animeId = intent.getStringExtra(EXTRA_POST_PREVIEW_ANIME_ID)
    val mangaId = intent.getStringExtra(EXTRA_POST_PREVIEW_MANGA_ID)

    if (postScope == null
      || postSpoiler == null
      || postHasNoComment == null
    ) {
      return START_NOT_STICKY
    }

    // stopSelf(startId) runs only after createPost returns, which it does on success and on
    // failure alike, so the service stops once its latest start has finished.
    launchIO {
      createPost(
        postText,
        postScope,
        postSpoiler,
        pollOptions,
        imagesUri,
        video,
        postType,
        pollLength,
        youtubeId,
        url,
        gifUrl,
        postHasNoComment,
        updatePost,
        postIsSensitive,
        selectedThumbnailFrame,
        animeId,
        mangaId
      )
      stopSelf(startId)
    }

    return START_NOT_STICKY
  }

  /**
   * Releases the wake lock before the normal stop.
   */
  override fun stopService(name: Intent?): Boolean {
    destroyJob()
    return super.stopService(name)
  }

  /**
   * Every extra key starts with the application ID so it cannot clash with extras from other
   * sources.
   */
  companion object {
    internal val EXTRA_POST_TEXT = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_TEXT"
    internal val EXTRA_POST_SCOPE = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_SCOPE"
    internal val EXTRA_POST_SPOILER = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_SPOILER"
    internal val EXTRA_POST_POLL_OPTIONS = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_POLL_OPTIONS"
    internal val EXTRA_POST_POLL_LENGTH = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_POLL_LENGTH"
    internal val EXTRA_POST_IMAGE = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_IMAGE"
    internal val EXTRA_POST_VIDEO = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_VIDEO"
    internal val EXTRA_POST_TYPE = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_TYPE"
    internal val EXTRA_POST_YOUTUBE_ID = "${BuildVars.APPLICATION_ID}.CreatePostService.POST_YOUTUBE_ID"
    internal val EXTRA_POST_EMBEDDED_URL = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_EMBEDDED_URL"
    internal val EXTRA_POST_GIF_ITEM = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_GIF_ITEM"
    internal val EXTRA_POST_HAS_NO_COMMENT = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_HAS_NO_COMMENT"
    internal val EXTRA_POST_UPDATE_POST_ITEM = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_UPDATE_POST_ITEM"
    internal val EXTRA_POST_SENSITIVE = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_SENSITIVE"
    internal val EXTRA_POST_SELECTED_THUMBNAIL_FRAME = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_SELECTED_THUMBNAIL_FRAME"

    internal val EXTRA_POST_PREVIEW_ANIME_ID = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_PREVIEW_ANIME_ID"
    internal val EXTRA_POST_PREVIEW_MANGA_ID = "${BuildVars.APPLICATION_ID}.CreatePostService.EXTRA_POST_PREVIEW_MANGA_ID"

    /**
     * Holds the pair of poll length and new post id from the last created poll; it starts as
     * (null, 0).
     */
    val updatePostState = MutableStateFlow<Pair<String?, Long>>(null to 0L)

    /**
     * Starts the service only when it is not already running, so a second call during an upload is
     * dropped without any notice.
     */
    fun start(
      context: Context,
      postText: String,
      postIsSpoiler: String,
      pollOptions: String,
      pollLength: String?,
      imagesUri: Array<Uri>? = null,
      youtubeId: String?,
      hasNoComments: String,
      animeId: String? = null,
      embeddedUrl: String? = null,
      videoUri: Uri? = null,
      gifItem: GifItem? = null,
      updatePostItem: FeedModelItem?,
      postIsSensitive: Boolean,
      selectedThumbnailFrame: Long,
      previewAnimeId: String?,
      previewMangaId: String?
    ) {
      if (!context.isServiceRunning(CreatePostService::class.java)) {
        val intent = Intent(context, CreatePostService::class.java)

        // The first matching rule sets the type. Non-empty poll options other than "[]" win over
        // images, images over video, then youtube, then gif. For example, options "[]" with two
        // images give "image".
        val postType = when {
          pollOptions.isNotEmpty() && pollOptions != "[]" -> "poll"
          imagesUri?.isNotEmpty() == true -> "image"
          videoUri != null -> "video"
          youtubeId != null -> "youtube"
          gifItem != null -> "gif"
          else -> "simple"
        }

        intent.putExtra(EXTRA_POST_TEXT, postText)
        intent.putExtra(EXTRA_POST_TYPE, postType)
        // The scope is always "Following"; no caller value reaches this extra.
        intent.putExtra(EXTRA_POST_SCOPE, "Following")
        intent.putExtra(EXTRA_POST_SPOILER, postIsSpoiler)
        intent.putExtra(EXTRA_POST_POLL_LENGTH, pollLength)
        intent.putExtra(EXTRA_POST_POLL_OPTIONS, pollOptions)
        intent.putExtra(EXTRA_POST_IMAGE, imagesUri)
        intent.putExtra(EXTRA_POST_VIDEO, videoUri)
        intent.putExtra(EXTRA_POST_YOUTUBE_ID, youtubeId)
        intent.putExtra(EXTRA_POST_EMBEDDED_URL, embeddedUrl)
        intent.putExtra(EXTRA_POST_GIF_ITEM, gifItem)
        intent.putExtra(EXTRA_POST_HAS_NO_COMMENT, hasNoComments)
        intent.putExtra(EXTRA_POST_UPDATE_POST_ITEM, updatePostItem)
        intent.putExtra(EXTRA_POST_SENSITIVE, postIsSensitive)
        intent.putExtra(EXTRA_POST_SELECTED_THUMBNAIL_FRAME, selectedThumbnailFrame)
        intent.putExtra(EXTRA_POST_PREVIEW_ANIME_ID, previewAnimeId)
        intent.putExtra(EXTRA_POST_PREVIEW_MANGA_ID, previewMangaId)

        ContextCompat.startForegroundService(context, intent)
      }
    }
  }
}
