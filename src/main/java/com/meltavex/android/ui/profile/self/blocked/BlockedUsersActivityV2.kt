/*
 * Hosts BlockedUsersFragmentV2 in an activity without a toolbar; newIntent writes a title and user
 * id into the extras, and body() hands all extras to the fragment as its arguments.
 */
package com.meltavex.android.ui.profile.self.blocked

import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class BlockedUsersActivityV2 : NavigationActivityWithoutToolbar<BlockedUsersFragmentV2>() {

    override fun body(): BlockedUsersFragmentV2 = BlockedUsersFragmentV2().also {
        it.arguments = intent.extras
    }

    companion object {
        fun newIntent(context: Context, title: String, userId: Long) =
            Intent(context, BlockedUsersActivityV2::class.java)
                .apply {
                    putExtra("arg_title", title)
                    putExtra("user_id", userId)
                }
    }
}
