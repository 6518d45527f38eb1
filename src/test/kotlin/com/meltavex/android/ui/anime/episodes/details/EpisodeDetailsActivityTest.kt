package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EpisodeDetailsActivityTest {

    /** The episode page loads the episode; a rating, a feeling and a comment reach the stand-in. */
    @Test
    fun episodePageTakesARatingAFeelingAndAComment() {
        signIn()
        val intent = EpisodeDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1, 1, "Into the Clouds", "Yes")
        val activity = Robolectric.buildActivity(EpisodeDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is EpisodeDetailsFragment && it.view != null } }
        val viewModel = activity.supportFragmentManager.fragments.filterIsInstance<EpisodeDetailsFragment>().first().viewModel
        waitUntil { viewModel.getEpisodeItem() != null }

        viewModel.setRating(4)
        waitUntil { Backend.forApp.table("episode_ratings").any { it["episode_id"].asLong == 1L && it["rating"].asInt == 4 } }
        viewModel.setFeeling(EmojiModel(0, "happy", "0%", "No"))
        waitUntil { viewModel.getEpisodeItem()!!.episode_feeling.orEmpty().any { it.episode_feeling == "happy" && it.user_has_marked == "yes" } }
        viewModel.addComment("What a storm.", "No")
        waitUntil { Backend.forApp.table("comments").any { it["comment_type"].asString == "episodes" && it["comment_text"].asString == "What a storm." } }
    }
}
