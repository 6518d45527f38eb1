/*
 * Shows NotificationSettingsFragment inside the shared NavigationActivity shell, titled with a
 * literal Arabic string, not a resource.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivity

class NotificationSettingsActivity : NavigationActivity<NotificationSettingsFragment>() {

    override fun body() = NotificationSettingsFragment()

    override fun getTitleString(): String = "الاشعارات"
}
