/*
 * Shows a CharacterListFragment in a toolbar-less navigation activity and passes the launching
 * intent's extras on as the fragment's arguments.
 */
package com.meltavex.android.ui.character

import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class CharacterListActivity : NavigationActivityWithoutToolbar<CharacterListFragment>() {
    override fun body(): CharacterListFragment =
        CharacterListFragment().apply {
            // Null when the intent carries no extras.
            arguments = intent.extras
        }
}
