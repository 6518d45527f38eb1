/*
 * Surfaces only the failures of a reaction request, since success and loading change nothing on
 * screen. An error shows the server's JSON "message" field as a long toast. It falls back to the
 * generic request error when the failure is not an HTTP error, when there is no body, or when the
 * body has no string message.
 */
package com.meltavex.android.ui.post.feed

import android.widget.Toast
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import retrofit2.HttpException

class FeedFragmentReactionObserver(private val fragment: FeedFragment) : (Result<Unit>) -> Unit {
    override fun invoke(it: Result<Unit>) {
        if (it is Result.Success) return
        else if (it is Result.Error) {
            val error = ((it.exception as? HttpException)?.response()?.errorBody()?.string())
            try {
                val json = fragment.gson.fromJson<JsonObject>(error!!)
                fragment.activity
                    ?.toast(json["message"].string, Toast.LENGTH_LONG)

            } catch (e: Exception) {
                fragment.activity?.toast(R.string.text_request_error)
            }
        }
    }
}
