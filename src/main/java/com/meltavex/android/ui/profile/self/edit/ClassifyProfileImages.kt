/*
 * Loads the chosen avatar and cover files as bitmaps and passes them to FirebaseML.classify, whose
 * verdict callback and fallback action both lead to the activity's processUpdateProfile.
 */
package com.meltavex.android.ui.profile.self.edit

import android.graphics.Bitmap
import androidx.core.net.toFile
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.util.storage.getImageBitmap

suspend fun EditProfileActivity.classifyProfileImages() {
    // Classify the selected avatar and cover images before updating the profile
    val images = mutableListOf<Bitmap>()
    // Unset images are dropped, so zero to two URIs remain; files whose bitmap fails to load are
    // skipped as well.
    val uriList = listOfNotNull(
        viewModel.getAvatarImage(),
        viewModel.getCoverImage(),
    )
    uriList.forEach { uri ->
        uri.toFile().getImageBitmap(this)?.let { images.add(it) }
    }

    FirebaseML.classify(
        appConfig,
        preferences,
        images.toList(),
        appConfig.nsfwModelName,
        ProcessUpdateListener(this),
        ProcessUpdateDefaultAction(this),
    )
}
