/*
 * Shows ListSettingsFragment inside the shared NavigationActivity shell, titled with a literal
 * Arabic string.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

class ListSettingsActivity : NavigationActivity<ListSettingsFragment>() {

    override fun body() = ListSettingsFragment()

    override fun getTitleString(): String = "اعدادات القوائم"
}
