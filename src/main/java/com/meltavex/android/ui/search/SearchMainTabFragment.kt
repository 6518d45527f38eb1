/*
 * Implemented by search pages whose restartPager takes the new query text directly.
 */
package com.meltavex.android.ui.search

interface SearchMainTabFragment {
    fun restartPager(query: String)
}
