package com.meltavex.android.ui.profile.self

import android.content.Context
import android.content.Intent
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * The signed-in user's own profile. ProfileFragment has its own app bar and toolbar.
 */
class ProfileActivity : NavigationActivityWithoutToolbar<ProfileFragment>() {

    override fun body(): ProfileFragment = ProfileFragment().also { it.arguments = intent.extras }

    companion object {
        fun newIntent(context: Context) = Intent(context, ProfileActivity::class.java)
    }
}
