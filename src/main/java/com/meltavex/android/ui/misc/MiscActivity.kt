/*
 * Hosts a MiscFragment inside a NavigationActivityWithoutToolbar and hands it the launching
 * intent's extras as its arguments.
 */
package com.meltavex.android.ui.misc

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class MiscActivity : NavigationActivityWithoutToolbar<MiscFragment>() {

    override fun body(): MiscFragment = MiscFragment().apply {
        arguments = intent.extras
    }
}
