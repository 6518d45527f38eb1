/*
 * Hosts a CoinsTransactionsFragment as the body of a navigation activity without a toolbar.
 */
package com.meltavex.android.ui

import androidx.fragment.app.Fragment
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class CoinsTransactionsActivity : NavigationActivityWithoutToolbar<Fragment>() {
    override fun body() = CoinsTransactionsFragment()
}
