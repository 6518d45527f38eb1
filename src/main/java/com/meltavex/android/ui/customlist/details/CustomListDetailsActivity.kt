/*
 * Hosts CustomListDetailsFragment without a toolbar and builds the intent that opens it for one
 * list.
 */
package com.meltavex.android.ui.customlist.details

import android.content.Context
import android.content.Intent
import com.meltavex.android.model.CustomListItem
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * One custom list and its titles; the intent extras become the fragment's arguments.
 */
class CustomListDetailsActivity : NavigationActivityWithoutToolbar<CustomListDetailsFragment>() {

    override fun body(): CustomListDetailsFragment =
        CustomListDetailsFragment().apply { arguments = intent.extras }

    companion object {
        /**
         * These keys are the ones read elsewhere: custom_list_id must be present for the view
         * model, user_id drives the owner check, and is_anime picks anime or manga.
         */
        fun newIntent(context: Context, model: CustomListItem): Intent =
            Intent(context, CustomListDetailsActivity::class.java)
                .putExtra("custom_list_id", model.id)
                .putExtra("title", model.title)
                .putExtra("description", model.description)
                .putExtra("user_id", model.user_id)
                .putExtra("is_anime", model.isAnime)
    }
}
