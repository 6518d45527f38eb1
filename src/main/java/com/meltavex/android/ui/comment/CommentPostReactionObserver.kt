/*
 * Reports failures of a comment reaction request as a toast. No loading dialog is shown for this
 * request.
 */
package com.meltavex.android.ui.comment

import android.widget.Toast
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import retrofit2.HttpException

class CommentPostReactionObserver(private val fragment: CommentPostFragment) : (Result<Unit>) -> Unit {

    override fun invoke(result: Result<Unit>) {
        // Loading and Success are ignored, so nothing on screen changes until an error arrives.
        if (result is Result.Error) {
            val errorBody =
                (result.exception as? HttpException)?.response()?.errorBody()?.string()

            // A non-HTTP exception or missing body makes errorBody!! throw, and that ends in the
            // generic request-error toast.
            try {
                val errorJson = fragment.gson.fromJson<JsonObject>(errorBody!!)
                fragment.activity?.toast(errorJson["message"].string, Toast.LENGTH_LONG)
            } catch (e: Exception) {
                fragment.activity?.toast(R.string.text_request_error)
            }
        }
    }
}
