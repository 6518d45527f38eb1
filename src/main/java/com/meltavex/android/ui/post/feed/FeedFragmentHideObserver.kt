/*
 * Handles each state of a request that hides a post from the feed. Loading shows the dialog.
 * Success removes the row at feedsStartRow plus the returned index, or shows the empty screen when
 * no results remain. Errors show the JSON "message" from the HTTP error body, or a generic request
 * error when that cannot be read.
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

class FeedFragmentHideObserver(private val fragment: FeedFragment) : (Result<Int>) -> Unit {
    override fun invoke(it: Result<Int>) {
        if (it is Result.Success) {
            fragment.dismissLoadingDialog()
            if (fragment.viewModel.searchResult.isEmpty()) fragment.showEmptyScreen()
            else {
                // With feedsStartRow 2 and a returned index of 3, the adapter is told that
                // position 5 was removed.
                val position = fragment.listAdapter!!.feedsStartRow + it.data
                fragment.listAdapter?.notifyItemRemoved(position)
            }
        } else if (it is Result.Error) {
            fragment.dismissLoadingDialog()

            val error = ((it.exception as? HttpException)?.response()?.errorBody()?.string())
            try {
                val json = fragment.gson.fromJson<JsonObject>(error!!)
                fragment.activity
                    ?.toast(json["message"].string, Toast.LENGTH_LONG)

            } catch (e: Exception) {
                fragment.activity?.toast(R.string.text_request_error)
            }
        } else if (it == Result.Loading)
            fragment.showLoadingDialog()
    }
}
