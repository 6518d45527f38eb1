/*
 * Settings screen with a fixed Arabic title that hosts AppearanceSettingsFragment as its
 * NavigationActivity body.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

/**
 *	The AppearanceSettingsActivity class
 */
class AppearanceSettingsActivity : NavigationActivity<AppearanceSettingsFragment>() {

	override fun getTitleString(): String = "المظهر"

	override fun body() = AppearanceSettingsFragment()
}
