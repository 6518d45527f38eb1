/*
 * Shows a voice actor's details by handing the launching intent's extras to a
 * VoiceActorDetailsFragment.
 */
package com.meltavex.android.ui.actor

import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class VoiceActorDetailsActivity : NavigationActivityWithoutToolbar<VoiceActorDetailsFragment>() {
    override fun body(): VoiceActorDetailsFragment {
        val fragment = VoiceActorDetailsFragment()
        fragment.arguments = intent.extras
        return fragment
    }

    companion object {
        /**
         * Puts the id under actor_id, which the view model factory requires, and the name under
         * arg_title.
         */
        fun newIntent(
            context: Context,
            actorId: Long,
            actorName: String
        ): Intent {
            val intent = Intent(context, VoiceActorDetailsActivity::class.java)
            intent.putExtra("actor_id", actorId)
            intent.putExtra("arg_title", actorName)
            return intent
        }
    }
}
