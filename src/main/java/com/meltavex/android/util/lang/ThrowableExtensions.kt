package com.meltavex.android.util.lang

import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.HttpException

/**
 * The text to show for a failed request: the "message" the backend put in its error body when
 * there is one, else the exception's own message.
 */
fun Throwable.getBackendErrorMessageIfAvailable(gson: Gson): String {
    val body = (this as? HttpException)?.response()?.errorBody()?.string()
    val backendMessage = try {
        body?.let { gson.fromJson(it, JsonObject::class.java)?.get("message")?.asString }
    } catch (e: Exception) {
        null
    }
    return backendMessage ?: localizedMessage ?: toString()
}

@JvmName("backendErrorMessageOf")
fun getBackendErrorMessageIfAvailable(throwable: Throwable, gson: Gson): String =
    throwable.getBackendErrorMessageIfAvailable(gson)
