/*
 * Header-cell delegate that opens the details screen for the chosen top character, using its id
 * and name.
 */
package com.meltavex.android.ui.character

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.meltavex.android.model.media.Character
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity

class TopCharacterHeaderDelegate(
    private val fragment: CharacterListFragment
) : TopCharacterHeaderCell.TopCharacterHeaderCellDelegate {

    override fun openCharacter(character: Character) {
        // When the fragment is detached, the click is ignored.
        val activity: FragmentActivity = fragment.activity ?: return
        val intent: Intent = CharacterDetailsActivity
            .newIntent(
                activity,
                character.character_id,
                character.character_name
            )
        fragment.startActivity(intent)
    }
}
