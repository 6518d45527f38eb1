/*
 * Shows GeneralSettingsFragment under the settings title and, on each resume, relaunches itself
 * when the inherited theme check says the theme changed.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity

class GeneralSettingsActivity : NavigationActivity<GeneralSettingsFragment>() {

    override fun getTitleString(): String = getString(R.string.nav_settings)

    override fun body() = GeneralSettingsFragment()

    override fun onResume() {
        super.onResume()
        if (shouldRestartActivityToApplyUpdatedTheme()) {
            // The current intent is kept so the relaunch gets the same extras.
            val intent = intent
            finish()
            startActivity(intent)
        }
    }
}
