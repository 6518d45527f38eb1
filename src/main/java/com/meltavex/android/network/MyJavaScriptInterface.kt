/*
 * Passes a string from page script to the supplied callback.
 */
package com.meltavex.android.network

import android.webkit.JavascriptInterface

class MyJavaScriptInterface(val block: (String) -> Unit) {
    /**
     * This annotation is what lets a WebView's JavaScript call showHTML.
     */
    @JavascriptInterface
    fun showHTML(html: String){
        block(html)
    }
}
