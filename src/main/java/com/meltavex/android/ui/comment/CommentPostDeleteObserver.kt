/*
 * Drives the fragment's loading dialog through a comment delete request, then removes the row or
 * refreshes the search interface on success and toasts an error on failure. The Int from Success
 * is the comment's index among the comments, not its adapter row.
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

class CommentPostDeleteObserver(private val fragment: CommentPostFragment) : (Result<Int>) -> Unit {

    override fun invoke(result: Result<Int>) {
        when (result) {
            is Result.Loading -> {
                fragment.showLoadingDialog()
            }
            is Result.Success -> {
                fragment.dismissLoadingDialog()

                val position = result.data
                // An empty searchResult makes the fragment rebuild its search interface instead of
                // animating one removal.
                if (fragment.viewModel.searchResult.isEmpty()) {
                    fragment.updateSearchInterface()
                } else {
                    // Rows before the comments are skipped: commentsStartRow 2 and position 3 give
                    // adapter row 5.
                    val realPosition = fragment.listAdapter!!.commentsStartRow + position
                    fragment.listAdapter?.notifyItemRemoved(realPosition)
                }
            }
            is Result.Error -> {
                fragment.dismissLoadingDialog()
                val errorBody =
                    (result.exception as? HttpException)?.response()?.errorBody()?.string()

                // A non-HTTP exception or null body makes errorBody!! throw, so it ends in the
                // generic toast.
                try {
                    val errorJson = fragment.gson.fromJson<JsonObject>(errorBody!!)
                    fragment.activity?.toast(errorJson["message"].string, Toast.LENGTH_LONG)
                } catch (e: Exception) {
                    fragment.activity?.toast(R.string.text_request_error)
                }
            }
        }
    }
}
