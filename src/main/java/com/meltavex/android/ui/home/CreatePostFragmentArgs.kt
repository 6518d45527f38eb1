package com.meltavex.android.ui.home

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.meltavex.android.model.post.ActivityLogAnime
import com.meltavex.android.model.post.ActivityLogItem
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * The arguments of the create-post destination, in the form Safe Args gives them: the anime and
 * the activity log entry a post shares. Neither model is Parcelable, so they travel as JSON.
 */
class CreatePostFragmentArgs(val anime: ActivityLogAnime, val activityLogItem: ActivityLogItem) {

    fun toBundle(): Bundle {
        val gson = Injekt.get<Gson>()
        return bundleOf("anime" to gson.toJson(anime), "activityLogItem" to gson.toJson(activityLogItem))
    }

    class Builder(private val anime: ActivityLogAnime, private val activityLogItem: ActivityLogItem) {
        fun build() = CreatePostFragmentArgs(anime, activityLogItem)
    }
}
