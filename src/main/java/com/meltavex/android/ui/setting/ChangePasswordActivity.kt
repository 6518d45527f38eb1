/*
 * Hosts a ChangePasswordFragment in a navigation activity without a toolbar, and passes the
 * launching intent's extras to it as the fragment's arguments.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class ChangePasswordActivity: NavigationActivityWithoutToolbar<ChangePasswordFragment>() {
    override fun body(): ChangePasswordFragment {
        return ChangePasswordFragment().apply {
            arguments = this@ChangePasswordActivity.intent.extras
        }
    }
}
