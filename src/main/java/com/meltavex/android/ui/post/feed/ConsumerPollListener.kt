package com.meltavex.android.ui.post.feed

import com.meltavex.android.model.post.PollCharacter
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga

/**
 * What a poll card reports to the screen that shows it: a vote, or a tap on the series, manga or
 * character a choice links to. position is the post's adapter position.
 */
interface ConsumerPollListener {
    fun onSelectChoice(item: PollItem, pollOption: PollChoiceData, position: Int)
    fun onAnimeChoiceClick(anime: PostAnime, item: PollItem, position: Int)
    fun onMangaChoiceClick(manga: PostManga, item: PollItem, position: Int)
    fun onCharacterChoiceClick(character: PollCharacter, item: PollItem, position: Int)
}
