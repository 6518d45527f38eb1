/*
 * Signs in, opens the voice actor screen for actor 1 and waits for its fragment's view. It then
 * polls that fragment's view model until the actor's name and one of the characters they voice
 * have loaded.
 */
package com.meltavex.android.ui.actor

import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VoiceActorDetailsActivityTest {

    /** A voice actor's page loads the actor and the characters they voice. */
    @Test
    fun actorPageListsTheirRoles() {
        signIn()
        val intent = VoiceActorDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), 1, "Aya Mori")
        val activity = Robolectric.buildActivity(VoiceActorDetailsActivity::class.java, intent).setup().get()
        // The fragment is added after setup, so its view model is read only once the fragment has
        // a view.
        waitUntil { activity.supportFragmentManager.fragments.any { it is VoiceActorDetailsFragment && it.view != null } }
        val viewModel = activity.supportFragmentManager.fragments.filterIsInstance<VoiceActorDetailsFragment>().first().viewModel
        // Both conditions must hold in the same poll.
        waitUntil { viewModel.actor?.actor_name == "Aya Mori" && viewModel.searchResult.any { it.character_name == "Captain Rin" } }
    }
}
