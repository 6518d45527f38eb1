/*
 * Opens a profile when a top contributor is tapped. The user's own profile opens when the
 * contributor id matches the fragment's user id and the preference reports authenticated.
 * Otherwise the contributor's people profile opens.
 */
package com.meltavex.android.ui.anime.info

import androidx.fragment.app.FragmentActivity

import com.meltavex.android.model.media.TopContributor
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity

class ContributorClickListener(
    private val fragment: SeriesFragment,
    private val activity: FragmentActivity
) : (TopContributor) -> Unit {

    override fun invoke(contributor: TopContributor) {
        // Both checks must pass, so a matching id while logged out still opens the people profile.
        if (fragment.userId == contributor.user_id && fragment.pref.authenticated().get()) {
            fragment.startActivity(ProfileActivity.newIntent(activity))
        }
        else {
          fragment.startActivity(PeopleProfileActivity.newIntent(activity, contributor.user_id))
        }
    }

}
