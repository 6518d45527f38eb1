package com.meltavex.android.ui.character

import androidx.core.os.bundleOf
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

/**
 * Search for a character to pick (a post's recommended character): the pick comes back as the
 * result, under the key the caller passes as "arg_model_key".
 */
class CharacterSearchActivity : NavigationActivityWithoutToolbar<CharacterListFragment>() {
    override fun body(): CharacterListFragment = CharacterListFragment().apply {
        arguments = bundleOf(
            CharacterListFragment.KEY_MODE to CharacterListFragment.Modes.POST_POLL_CHARACTER_SEARCH_SELECTION.name,
            "arg_model_key" to intent.getStringExtra("arg_model_key")
        )
    }
}
