package com.meltavex.android.ui.post.feed

import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem

/** A vote the server accepted: the choice, its poll (already updated) and the post's position. */
data class CastVoteData(val pollOption: PollChoiceData, val item: PollItem, val position: Int)
