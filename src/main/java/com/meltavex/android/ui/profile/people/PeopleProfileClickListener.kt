package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.model.MangaAnimeAdaptation
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.ui.browse.MangaItemAdapter

// Shared click listener: classId 0 belongs to the profile screen, anything else to the manga item adapter.
class PeopleProfileClickListener (private val classId: Int, val first: Any, private val second: Any) : View.OnClickListener {
    /**
     * The casts depend on classId; a mismatched pair throws ClassCastException only when the view
     * is clicked.
     */
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                PeopleProfileFragment.onUserCoverClick(first as ProfileUserData, second as PeopleProfileFragment)
            }
            else -> {
                // Argument order here is holder then item, the reverse of case 0.
                MangaItemAdapter.MangaViewHolder.onMangaClick(first as MangaItemAdapter.MangaViewHolder<*>, second as MangaAnimeAdaptation)
            }
        }
    }
}
