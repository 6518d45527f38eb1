package com.meltavex.android.network

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * A plain GET request for the raw OkHttp calls beside the Retrofit endpoints.
 */
fun GET(url: String, headers: Headers = Headers.Builder().build()): Request =
    Request.Builder().url(url).headers(headers).build()

/**
 * Runs the call without blocking and hands back its response. A status outside 2xx closes the
 * response and throws OkHttpException; cancelling the coroutine cancels the call.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                continuation.resume(response) { response.close() }
            } else {
                response.close()
                continuation.resumeWithException(OkHttpException(response))
            }
        }

        override fun onFailure(call: Call, e: IOException) {
            if (!continuation.isCancelled) continuation.resumeWithException(e)
        }
    })
    continuation.invokeOnCancellation { cancel() }
}
