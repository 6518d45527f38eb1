/*
 * Turns a tap on a More row into the screen for that row. The cell's tag is read as the row
 * position and compared with the fragment's row fields. The matching row yields an Intent, which
 * the fragment starts. A tag that is not an Int, or a position that matches no row, ends the tap
 * with nothing opened.
 */
package com.meltavex.android.ui.more

import android.content.Intent
import androidx.core.os.bundleOf
import com.meltavex.android.ui.anime.review.ReviewActivity
import com.meltavex.android.ui.character.CharacterListActivity
import com.meltavex.android.ui.contribution.TopContributorsActivity
import com.meltavex.android.ui.message.DialogsActivity
import com.meltavex.android.ui.misc.MiscActivity
import com.meltavex.android.ui.notification.NotificationActivity
import com.meltavex.android.ui.recommend.RecommendationListActivity
import com.meltavex.android.ui.recommend.RecommendationListsScreenMode
import com.meltavex.android.ui.setting.GeneralSettingsActivity

/**
 * Opens the screen of the More row that was tapped; the cell's tag holds the position it was bound to.
 */
class NotificationCellDelegate(
    private val cell: NotificationCell2,
    private val fragment: MoreFragment,
    private val adapter: MoreFragment.ListAdapter,
) : NotificationCell2.NotificationCellDelegate {

    override fun didPressClick() {
        val context = adapter.context
        val row = cell.tag as? Int ?: return
        // with(fragment) lets the row fields and prefs be read as the fragment's own members.
        val intent = with(fragment) {
            // Kotlin tries these branches from top to bottom, so if two row fields hold the same
            // value, the earlier branch decides the screen.
            when (row) {
                notificationRow -> Intent(context, NotificationActivity::class.java)
                messagesRow -> Intent(context, DialogsActivity::class.java)
                myListRow -> Intent(context, MyListActivity::class.java)
                myCustomListRow -> Intent(context, MyCustomListActivity::class.java)
                savedPostsRow -> Intent(context, SavedPostActivity::class.java)
                myFavAnimeMangaRow -> Intent(context, MyFavAnimeMangaActivity::class.java)
                // The "mode" extra tells the character list to show the user's favourite
                // characters.
                myFavCharacterRow -> Intent(context, CharacterListActivity::class.java)
                    .putExtras(bundleOf("mode" to "MY_FAV_CHARACTERS"))
                myRecommendationRow -> RecommendationListActivity.newIntent(context, RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION)
                // The reviews screen opens for the signed-in user's id, which is read from prefs
                // when the tap happens.
                myReviewsRow -> ReviewActivity.userIntent(context, prefs.profileUser().get().user_id)
                topCharactersRow -> Intent(context, TopCharacterActivity::class.java)
                recommendationRow -> RecommendationListActivity.newIntent(context, RecommendationListsScreenMode.ANIME_LIST_RECOMMENDATION)
                customListRow -> Intent(context, AnimeMangaCustomListActivity::class.java)
                eventsRow -> Intent(context, MeltavexEventsActivity::class.java)
                gamesRow -> Intent(context, MiscActivity::class.java)
                topContributorsRow -> Intent(context, TopContributorsActivity::class.java)
                teamRow -> Intent(context, TeamActivity::class.java)
                settingRow -> Intent(context, GeneralSettingsActivity::class.java)
                else -> null
            }
        } ?: return
        fragment.startActivity(intent)
    }
}
