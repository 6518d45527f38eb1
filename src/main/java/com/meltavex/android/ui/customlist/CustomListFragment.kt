package com.meltavex.android.ui.customlist

/**
 * The public custom lists, anime and manga pages: the screen that stands as AnimeMangaCustomListFragment.
 */
typealias CustomListFragment = com.meltavex.android.ui.more.AnimeMangaCustomListFragment
