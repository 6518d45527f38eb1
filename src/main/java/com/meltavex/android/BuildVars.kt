/*
 * Derives the version code, version name and application ID from whether this is a Huawei store
 * build and, for the code, the build's minimum SDK.
 */
package com.meltavex.android

object BuildVars {
    fun isHuaweiStoreApp(): Boolean = App.isHuaweiStoreBuild()

    val VERSION_CODE: Int by lazy {
        if (BuildVars.isHuaweiStoreApp()) 57 else if (App.minSdkOfBuilt() == 19) 128 else 129
    }

    val VERSION_NAME: String by lazy {
        if (isHuaweiStoreApp()) "2.0.4" else "2.0.4"
    }

    val APPLICATION_ID: String =
        if (isHuaweiStoreApp()) "com.meltavex.huawei" else "com.meltavex.android"
}
