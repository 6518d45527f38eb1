package com.meltavex.android.ui.more

import androidx.core.os.bundleOf
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar
import com.meltavex.android.ui.character.CharacterListFragment

class TopCharacterActivity : NavigationActivityWithoutToolbar<CharacterListFragment>() {

    override fun body(): CharacterListFragment = CharacterListFragment().apply {
        // This string is passed verbatim and must match the value CharacterListFragment compares
        // against.
        arguments = bundleOf(
            "mode" to "MOST_POPLAR_CHARACTERS"
        )
    }

}
