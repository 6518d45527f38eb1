/*
 * Hosts GroupCharacterDetailsFragment and hands it the launch intent's extras as its arguments, so
 * the fragment receives group_id and arg_title.
 */
package com.meltavex.android.ui.anime.characters.details.group

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity

class GroupCharacterDetailsActivity : NavigationActivity<GroupCharacterDetailsFragment>() {
    companion object {
        /**
         * The extra keys must match those read back by getTitleString and by the view model
         * factory, which reads group_id from the fragment arguments.
         */
        fun newIntent(context: Context, groupId: Long, title: String) =
            Intent(context, GroupCharacterDetailsActivity::class.java).apply {
                putExtra("group_id", groupId)
                putExtra("arg_title", title)
            }
    }

    override fun getTitleString(): String? = intent.getStringExtra("arg_title")
    override fun body() = GroupCharacterDetailsFragment().apply {
        arguments = intent.extras
    }
}
