/*
 * Hosts a DialogsFragment in the navigation activity, passing it the launching intent's extras,
 * with a fixed title.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.ui.base.activity.NavigationActivity

class DialogsActivity: NavigationActivity<DialogsFragment>() {

    override fun body(): DialogsFragment {
        val fr = DialogsFragment()
        fr.arguments = intent.extras
        return fr
    }

    override fun getTitleString(): String = "الرسائل"

}
