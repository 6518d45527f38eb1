/*
 * Hosts a new UserListPagerFragment as the body of the base navigation activity.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar
import com.meltavex.android.ui.my_list.UserListPagerFragment

class MyListActivity : NavigationActivityWithoutToolbar<UserListPagerFragment>() {

    override fun body() = UserListPagerFragment()
}
