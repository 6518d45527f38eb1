/*
 * Implemented by search pages that are restarted on a new query without receiving its text.
 */
package com.meltavex.android.ui.search

interface SearchTabFragment {
    fun restartPager()
}
