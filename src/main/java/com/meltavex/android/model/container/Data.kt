/*
 * Generic envelope that pairs an optional payload with meta, notify and count fields, each
 * nullable and null by default.
 */
package com.meltavex.android.model.container

import com.google.gson.annotations.SerializedName
import com.meltavex.android.model.meta.Meta
import com.meltavex.android.model.meta.Notify

data class Data<T>(
    val meta_data: Meta? = null,
    val notify: Notify? = null,
    val count: Long? = null,
    @SerializedName(value = "data", alternate = ["catalog"])
    val data: T? = null
)
