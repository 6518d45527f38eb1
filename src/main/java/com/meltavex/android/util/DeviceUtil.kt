/*
 * Returns App.advertisingId, or App.androidId when that is null, empty or "0"; null becomes empty.
 */
package com.meltavex.android.util

import com.meltavex.android.App

object DeviceUtil {

    fun getDeviceID(): String {
        var id = App.advertisingId ?: ""
        if (id.isEmpty() || id == "0") id = App.androidId ?: ""
        return id
    }
}
