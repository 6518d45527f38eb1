/*
 * Hosts a new MyFavoriteFragment as the body of the base navigation activity it extends.
 */
package com.meltavex.android.ui.more

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar
import com.meltavex.android.ui.favorite.MyFavoriteFragment

class MyFavAnimeMangaActivity : NavigationActivityWithoutToolbar<MyFavoriteFragment>() {

    override fun body(): MyFavoriteFragment = MyFavoriteFragment()
}
