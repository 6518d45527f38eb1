/*
 * Fetches post-availability status from the backend and publishes it through LiveData wrapped in
 * Event and Result. A check emits Loading, runs the GET on the IO context, and parses the body as
 * a JsonObject. The body's notify and optional data parts are combined into a PostInfoResponse.
 * Any exception along the way is logged and emitted as Error.
 */
package com.meltavex.android.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.model.post.PostInfoNotify
import com.meltavex.android.model.post.PostInfoResponse
import com.meltavex.android.model.post.PostInfoResult
import com.meltavex.android.network.await
import com.meltavex.android.util.lang.withIOContext
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.Request
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.fullType
import uy.kohesive.injekt.injectLazy

class MainActivityViewModel(app: Application) : AndroidViewModel(app) {

    val httpClient = RetroFactory.getInstance(app).httpClient
    val json      by injectLazy<Json>()

    /**
     * Backing mutable field, exposed read-only through checkPost so only this class sets values.
     */
    private val _checkPost = MutableLiveData<Event<Result<PostInfoResponse>>>()
    val checkPost: LiveData<Event<Result<PostInfoResponse>>> = _checkPost

    fun checkPost() {
        viewModelScope.launch {
            try {
                // Set on viewModelScope's main dispatcher before the request, so observers see
                // Loading first.
                _checkPost.value = Event(Result.Loading)
                val request = Request.Builder()
                    .url("${Constants.baseUrl}anime-social/api/posts/check/available")
                    .build()
                val response = withIOContext {
                    httpClient.newCall(request).await().use { response ->
                        val parser = Injekt.getInstance<Json>(fullType<Json>().type)
                        // A null body becomes an empty string, which fails JSON decoding and ends
                        // in the Error branch.
                        parser.decodeFromString<JsonObject>(response.body?.string() ?: "")
                    }
                }
                logcat(LogPriority.DEBUG) {
                    response["notify"]?.toString() ?: ""
                }
                // A missing notify key throws at the !! and is reported as Error.
                val notify = json.decodeFromString<PostInfoNotify>(response["notify"]?.toString()!!)
                // Status "error" yields a null result without reading data; any other status, e.g.
                // "ok", requires a data key decodable as PostInfoResult.
                val result = when (notify.status) {
                    "error" -> null
                    else -> json.decodeFromString<PostInfoResult>(response["data"]?.toString()!!)
                }
                val postInfoResponse = PostInfoResponse(result, notify)
                _checkPost.value = Event(Result.Success(postInfoResponse))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _checkPost.value = Event(Result.Error(e))
            }
        }
    }
}
