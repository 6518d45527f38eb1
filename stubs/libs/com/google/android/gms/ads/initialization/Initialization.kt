// Stand-in for Google Mobile Ads initialization (no registry serves a usable version): the
// status handed to the listener once the stand-in SDK is ready.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}

class InitializationStatus(val adapterStatusMap: Map<String, String>) {
    override fun toString() = "InitializationStatus($adapterStatusMap)"
}
