package com.meltavex.android.ui.customlist

import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * The user's own lists with a check on those that hold one title; checking adds it, unchecking
 * takes it out. The title's id travels as anime_id for manga too, as the lists read it.
 */
class AddToCustomListActivity : NavigationActivityWithoutToolbar<CustomListFragmentV2>() {

    override fun body(): CustomListFragmentV2 = CustomListFragmentV2().apply { arguments = intent.extras }

    companion object {
        fun animeIntent(context: Context, animeId: Long): Intent =
            Intent(context, AddToCustomListActivity::class.java)
                .putExtra("mode", CustomListFragmentV2.Modes.ANIME_DETAILS_ADD.name)
                .putExtra("anime_id", animeId)

        fun mangaIntent(context: Context, mangaId: Long): Intent =
            Intent(context, AddToCustomListActivity::class.java)
                .putExtra("mode", CustomListFragmentV2.Modes.MANGA_DETAILS_ADD.name)
                .putExtra("anime_id", mangaId)
    }
}
