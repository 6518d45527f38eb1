package com.meltavex.android.ui.post.feed

import com.meltavex.android.R
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

/** A vote was counted: the poll of the post at data.position shows its results. */
class FeedFragmentCastVoteObserver(private val fragment: FeedFragment) : (Result<CastVoteData>) -> Unit {
    override fun invoke(it: Result<CastVoteData>) {
        if (it is Result.Success) {
            fragment.getCellForIndex(it.data.position)?.showPollResult(it.data.item)
        } else if (it is Result.Error) {
            fragment.activity?.toast(R.string.text_request_error)
        }
    }
}
