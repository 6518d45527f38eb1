// Stand-in for firebase-ml-modeldownloader (no registry serves it). Models are served by a
// Firebase project that can't be had here: every request succeeds with no model file, so the
// app's own no-model path runs. The task is the served play-services-tasks one.
package com.google.firebase.ml.modeldownloader

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File

enum class DownloadType { LOCAL_MODEL, LOCAL_MODEL_UPDATE_IN_BACKGROUND, LATEST_MODEL }

class CustomModelDownloadConditions private constructor() {
    class Builder {
        fun build() = CustomModelDownloadConditions()
    }
}

class CustomModel internal constructor(val name: String, val file: File?)

class FirebaseModelDownloader private constructor() {
    fun getModel(modelName: String, downloadType: DownloadType, conditions: CustomModelDownloadConditions): Task<CustomModel> =
        Tasks.forResult(CustomModel(modelName, null))

    companion object {
        private val instance = FirebaseModelDownloader()

        @JvmStatic
        fun getInstance() = instance
    }
}
