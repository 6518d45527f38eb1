/*
 * Supplies the application class for the minimum-SDK-21 build, which fetches a Firebase-hosted
 * image classifier and uses it to judge whether bitmaps are explicit. initTensorFlowModel reads
 * the stored app config and, when NSFW detection is on, starts the model download and records
 * success in the tensorflowModelDownloaded preference. tensorFlowClassification checks that same
 * flag first, so it reports false until some download has produced a file. It then gets the model
 * again, runs the TensorFlow Lite classifier over each image and reports through onSuccess or
 * onError. The lifecycle hooks do nothing.
 */
package com.meltavex.android

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.github.salomonbrys.kotson.fromJson
import com.google.firebase.ml.modeldownloader.CustomModel
import com.google.firebase.ml.modeldownloader.CustomModelDownloadConditions
import com.google.firebase.ml.modeldownloader.DownloadType
import com.google.firebase.ml.modeldownloader.FirebaseModelDownloader
import com.google.gson.Gson
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.util.AndroidUtilities
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.task.core.vision.ImageProcessingOptions
import org.tensorflow.lite.task.vision.classifier.ImageClassifier
import org.tensorflow.lite.task.vision.classifier.ImageClassifier.ImageClassifierOptions

class ApplicationLoader21Imp : App() {

    @Suppress("TooGenericExceptionCaught")
    override fun initTensorFlowModel(
        preferences: PreferenceHelper,
        gson: Gson,
    ) {
        // A missing or unparsable stored config, including a null preference that makes the !!
        // throw, leaves config null, so no download starts.
        val config: NewAppConfig? = try {
            gson.fromJson<NewAppConfig>(preferences.appConfigeration!!)
        } catch (error: Exception) {
            null
        }

        if (config != null && config.isNsfwDetectionEnabled()) {
            FirebaseModelDownloader.getInstance()
                .getModel(
                    config.nsfwModelName,
                    DownloadType.LOCAL_MODEL_UPDATE_IN_BACKGROUND,
                    CustomModelDownloadConditions.Builder().build(),
                )
                .addOnSuccessListener { model ->
                    if (model.file != null) {
                        // tensorFlowClassification checks this flag before doing anything else, so
                        // it stays false until a download has produced a file.
                        preferences.tensorflowModelDownloaded().set(true)
                    }
                    logcat { "FirebaseModelDownloader onSuccess() called with: model = ${config.nsfwModelName}" }
                }
                .addOnFailureListener { e ->
                    logcat(LogPriority.ERROR) { "FirebaseModelDownloader onFailure()\n" + e.asLog() }
                }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun tensorFlowClassification(
        appConfig: NewAppConfig,
        preferences: PreferenceHelper,
        images: List<Bitmap>,
        modelName: String,
        onSuccess: (Boolean) -> Unit,
        onError: () -> Unit,
    ) {
        // With no downloaded model or no images, the answer is "not explicit" rather than an
        // error, and no model fetch is attempted.
        if (!preferences.tensorflowModelDownloaded().get()) {
            onSuccess(false)
            return
        }

        if (images.isEmpty()) {
            onSuccess(false)
            return
        }

        AndroidUtilities.runOnUIThread {}

        val conditions = CustomModelDownloadConditions.Builder().build()
        FirebaseModelDownloader.getInstance()
            .getModel(modelName, DownloadType.LOCAL_MODEL_UPDATE_IN_BACKGROUND, conditions)
            .addOnSuccessListener { model: CustomModel? ->
                val modelFile = model?.file
                // A null model or file counts as an error. A present file sets the downloaded flag
                // again.
                if (modelFile != null) {
                    preferences.tensorflowModelDownloaded().set(true)
                    var classifier: ImageClassifier? = null
                    try {
                        // A score threshold of 0 and a negative max-results ask the classifier for
                        // every category, so the checks below see all labels.
                        val optionsBuilder = ImageClassifierOptions.builder()
                            .setScoreThreshold(0.0f)
                            .setMaxResults(-1)
                        classifier =
                            ImageClassifier.createFromFileAndOptions(modelFile, optionsBuilder.build())
                        // The config holds a percentage, so 80 becomes a threshold of 0.8.
                        val confidenceThreshold = appConfig.android_app_nsfw_model_confidence_percent.div(100F)
                        images.forEach {
                            val results =
                                try {
                                    // A failure on one image yields no results, so that image
                                    // counts as not flagged and the loop moves on.
                                    classifier.classify(TensorImage.fromBitmap(it), ImageProcessingOptions.builder().build())
                                } catch (e: Exception) {
                                    emptyList()
                                }

                            if (results.isNotEmpty()) {
                                // Categories of the first classification head.
                                val topResult = results.first()
                                var sumSexyPorn = 0F
                                topResult.categories.forEach {
                                    logcat { "label: ${it.label}" }
                                    logcat { "score: ${it.score}" }
                                    // One label can decide alone, and a hentai score equal to the
                                    // threshold is enough, e.g. 0.8 against 0.8.
                                    if (it.label == "hentai" && it.score >= confidenceThreshold) {
                                        onSuccess(true)
                                        // This returns from the whole success listener, skipping
                                        // the remaining images and the final false. The finally
                                        // block still closes the classifier.
                                        return@addOnSuccessListener
                                    }
                                    // porn and sexy are judged together: with threshold 0.8, porn
                                    // 0.5 plus sexy 0.35 gives 0.85 and flags the image, although
                                    // neither alone would.
                                    if (it.label == "porn" || it.label == "sexy") {
                                        sumSexyPorn += it.score
                                    }
                                }
                                // Unlike the hentai check, this comparison is strict, so a sum
                                // exactly at the threshold does not flag.
                                if (sumSexyPorn != 0F && sumSexyPorn > confidenceThreshold) {
                                    onSuccess(true)
                                    return@addOnSuccessListener
                                }
                            }
                        }
                        onSuccess(false) // clean!
                    } catch (ex: Exception) {
                        // Any failure while creating the classifier or inside the loop is reported
                        // as an error, not as a result.
                        onError()
                    } finally {
                        // Closing here releases the classifier on every path, including the early
                        // returns above.
                        classifier?.close()
                    }
                } else {
                    onError()
                }
            }
            .addOnFailureListener { error ->
                logcat(LogPriority.ERROR) { error.asLog() }
                // A failed model fetch ends in onError, not in onSuccess(false).
                onError()
            }
    }

    override fun getMinSdkOfBuild(): Int = 21

    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}
    override fun onCreate(owner: LifecycleOwner) {}

    override fun shouldEnableVectorResourcesOnPre21(): Boolean = false
}
