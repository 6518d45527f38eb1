/*
 * Hosts a new MyCustomListFragment as the body of the base navigation activity.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class MyCustomListActivity : NavigationActivityWithoutToolbar<MyCustomListFragment>() {

    override fun body(): MyCustomListFragment {
        return MyCustomListFragment()
    }
}
