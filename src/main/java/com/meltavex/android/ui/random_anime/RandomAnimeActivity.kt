/*
 * Hosts a RandomAnimeFragment as the body of a navigation screen with no toolbar.
 */
package com.meltavex.android.ui.random_anime

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class RandomAnimeActivity : NavigationActivityWithoutToolbar<RandomAnimeFragment>()
{
    override fun body(): RandomAnimeFragment = RandomAnimeFragment()
}
