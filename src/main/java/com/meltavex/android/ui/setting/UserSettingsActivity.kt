package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

/**
 * The account settings screen the settings hub opens; it hosts [UserSettingsFragment].
 */
class UserSettingsActivity : NavigationActivity<UserSettingsFragment>() {

    override fun getTitleString(): String = "الحساب"

    override fun body() = UserSettingsFragment()
}
