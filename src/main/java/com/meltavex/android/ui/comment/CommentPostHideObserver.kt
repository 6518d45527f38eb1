/*
 * Drives the fragment's loading dialog through a comment hide request, then takes the row out of
 * the list or refreshes the search interface on success and toasts an error on failure. Success
 * carries the comment's index among the comments, which is offset here to an adapter row.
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

class CommentPostHideObserver(private val fragment: CommentPostFragment) : (Result<Int>) -> Unit {

    override fun invoke(result: Result<Int>) {
        when (result) {
            is Result.Loading -> {
                fragment.showLoadingDialog()
            }
            is Result.Success -> {
                fragment.dismissLoadingDialog()

                val position = result.data
                // When searchResult is empty the fragment updates its search interface rather than
                // notifying one removed item.
                if (fragment.viewModel.searchResult.isEmpty()) {
                    fragment.updateSearchInterface()
                } else {
                    // For example commentsStartRow 1 and position 0 give adapter row 1.
                    val realPosition = fragment.listAdapter!!.commentsStartRow + position
                    fragment.listAdapter?.notifyItemRemoved(realPosition)
                }
            }
            is Result.Error -> {
                fragment.dismissLoadingDialog()
                val errorBody =
                    (result.exception as? HttpException)?.response()?.errorBody()?.string()

                // Any failure here, including a null body hitting errorBody!! or a message that
                // can't be read as a string, falls through to the generic toast.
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
