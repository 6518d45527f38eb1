/*
 * Hosts a new CustomListFragment, with no intent arguments, and supplies the custom list string
 * resource as the activity's title.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity
import com.meltavex.android.ui.customlist.CustomListFragment

class CustomListActivity : NavigationActivity<CustomListFragment>() {

    override fun getTitleString(): String = getString(R.string.nav_custom_list)
    override fun body(): CustomListFragment {
        return CustomListFragment()
    }

}
