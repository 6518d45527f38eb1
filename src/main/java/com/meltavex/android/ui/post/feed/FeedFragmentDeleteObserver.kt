/*
 * Reacts to each state of a post-deletion request on the feed screen. Loading shows the fragment's
 * loading dialog. Success cancels any poll reminder alarm kept for the post and removes its row
 * from the list. An error shows the server's message or a generic request error. The success data
 * pairs the post's index within the feed section with its id, and the index is offset by the
 * adapter's feedsStartRow to reach the adapter position.
 */
package com.meltavex.android.ui.post.feed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.ui.post.create.PollReminderBroadcast
import com.meltavex.android.util.perfence.minusAssign
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException

class FeedFragmentDeleteObserver(private val fragment: FeedFragment) : (Result<Pair<Int, Long>>) -> Unit {
    override fun invoke(it: Result<Pair<Int, Long>>) {
        if (it is Result.Success) {
            val pos = it.data.first
            val postId = it.data.second
            // Only post ids in the stored poll notification set have an alarm to cancel, and the
            // set holds strings, so the Long id is converted before the lookup.
            if (fragment.prefs.pollsNotificationIds().get().contains(postId.toString())) {
                try {
                    val alarmManager = ContextCompat.getSystemService(fragment.requireContext(), AlarmManager::class.java)!!
                    val intent = Intent(fragment.requireContext(), PollReminderBroadcast::class.java)
                    // AlarmManager.cancel removes only an alarm whose PendingIntent matches this
                    // one by target broadcast and request code, and the request code here is the
                    // post id.
                    val pendingIntent =
                        PendingIntent.getBroadcast(
                            fragment.requireContext(),
                            postId.toInt(),
                            intent,
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    alarmManager.cancel(pendingIntent)
                    // The id leaves the set only after cancel returns; if any step above throws,
                    // the error is logged and the id stays stored.
                    fragment.prefs.pollsNotificationIds() -= postId.toString()
                } catch (e: Exception) {
                    fragment.logcat(LogPriority.ERROR) { "failed to stop alarm\n" + e.asLog() }
                }
            }
            fragment.dismissLoadingDialog()
            // When no results remain, the empty screen is shown instead of animating a single
            // removal.
            if (fragment.viewModel.searchResult.isEmpty()) fragment.showEmptyScreen()
            else {
                val position = fragment.listAdapter!!.feedsStartRow + pos
                fragment.listAdapter?.notifyItemRemoved(position)
            }
        } else if (it is Result.Error) {
            fragment.dismissLoadingDialog()
            // Only an HTTP failure with an error body gives text here; otherwise error is null, so
            // the !! below throws and the catch shows the generic message.
            val error = ((it.exception as? HttpException)?.response()?.errorBody()?.string())
            try {
                val json = fragment.gson.fromJson<JsonObject>(error!!)
                fragment.activity
                    ?.toast(json["message"].string, Toast.LENGTH_LONG)
            } catch (e: Exception) {
                fragment.activity?.toast(R.string.text_request_error)
            }
        } else if (it == Result.Loading) {
            fragment.showLoadingDialog()
        }
    }
}
