/*
 * Turns an HTTP response into an unchecked exception carrying its status code.
 */
package com.meltavex.android.network

import okhttp3.Response

class OkHttpException(response: Response) : RuntimeException(getMessage(response)) {
    val code: Int = response.code
    /**
     * This override means message returns only the reason phrase, not the "HTTP code reason" text
     * passed to the superclass.
     */
    override val message: String = response.message

    companion object {
        private fun getMessage(response: Response): String = "HTTP ${response.code} ${response.message}"
    }
}
