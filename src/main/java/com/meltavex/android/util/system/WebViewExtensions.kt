package com.meltavex.android.util.system

import android.webkit.WebView

/**
 * The settings pages from the site need: scripts, DOM storage and a page fitted to the view.
 */
fun WebView.setDefaultSettings() {
    with(settings) {
        javaScriptEnabled = true
        domStorageEnabled = true
        useWideViewPort = true
        loadWithOverviewMode = true
    }
}
