/*
 * Opens the character details screen when a character in a horizontal list cell is tapped, using
 * the home fragment to build and start the activity.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.CharacterV2
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.widget.epoxy.CharacterHorizontalListCell

/**
 *
 * For [CharacterHorizontalListCell.CharacterHorizontalListCellDelegate].
 */
class CharacterDelegate(private val fragment: HomeFragment) :
    CharacterHorizontalListCell.CharacterHorizontalListCellDelegate {

    /**
     * Passes the character's id and name into the details intent.
     */
    override fun didPressCharacterItem(character: CharacterV2) {
        // requireContext throws if the fragment is not attached, so a tap that arrives after it is
        // detached fails here.
        fragment.requireContext().let {
            // The fragment starts the activity, so the new screen belongs to the fragment's host.
            fragment.startActivity(
                CharacterDetailsActivity.newIntent(
                    it,
                    character.character_id,
                    character.character_name
                )
            )
        }
    }

}
