package com.meltavex.android.ui.anime_list

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class AnimeListActivity : NavigationActivityWithoutToolbar<AnimeListFragment>() {

    /**
     * The fragment takes this activity's intent extras as its arguments, so it receives exactly
     * the keys newIntent sets.
     */
    override fun body()
            = AnimeListFragment()
            .apply { arguments = intent.extras }

    companion object {

        /**
         * Create intent for launch [AnimeListActivity]
         * @param context - activity context
         * @param title - title for tab
         * @param url - anime url for filtering
         * @param screenMode - screen mode of the list
         * @return ready intent for launch activity
         */
        fun newIntent(
                context: Context,
                title: String,
                url: String?,
                screenMode: AnimeListScreenMode): Intent {

            val intent = Intent(context, AnimeListActivity::class.java)
            intent.putExtra("arg_title", title)
            intent.putExtra("url", url)
            // Stored as the enum constant's name, so renaming a constant changes this value.
            intent.putExtra("mode", screenMode.name)

            return intent
        }
    }
}
