package com.meltavex.android.ui.home

/**
 *
 * Opens the news list of [HomeFragment].
 */
internal class OpenNewsListAction(private val fragment: HomeFragment) : () -> Unit {

    override fun invoke() = fragment.openNewsList()

}
