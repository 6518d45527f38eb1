package com.meltavex.android.data.firebase

import android.graphics.Bitmap
import com.meltavex.android.App
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig

/**
 * Image classification helper class
 */
object FirebaseML {


    /**
     * Classify images using the app's TensorFlow classification
     *
     * @param appConfig app configuration
     * @param preferences holds shared preferences
     * @param images bitmaps to be processed
     * @param modelName model name
     * @param onSuccess if the images passed the check
     * @param onError errors while processing images
     */
    fun classify(
        appConfig: NewAppConfig,
        preferences: PreferenceHelper,
        images: List<Bitmap>,
        modelName: String,
        onSuccess: (Boolean) -> Unit,
        onError: () -> Unit
    ) = App.tensorFlowClassification(
        appConfig,
        preferences,
        images,
        modelName,
        onSuccess,
        onError
    )

}
