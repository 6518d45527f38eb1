/*
 * Opens the character details screen when a top character cell asks for it, building the intent
 * from the character's id and name.
 */
package com.meltavex.android.ui.character

import com.meltavex.android.model.media.Character
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity

class OpenCharacterDelegate(private val fragment: CharacterListFragment) : TopCharacterCell.TopCharacterCellDelegate {

    override fun openCharacter(character: Character) {
        // Does nothing while the fragment has no activity, since building the intent needs one as
        // its context.
        fragment.activity?.let {
            val intent = CharacterDetailsActivity.newIntent(
                it,
                character.character_id,
                character.character_name,
            )
            fragment.startActivity(intent)
        }
    }
}
