/*
 * Shows one role of a voice actor as a row: an anime card on the left, a character card on the
 * right, and an arrow with the role text between them. setData stores the AnimeCharacter and binds
 * both cards. The card click listeners read that stored item and pass its ids and names to an
 * optional delegate, so a click does nothing until both setData has run and a delegate is set.
 */
package com.meltavex.android.ui.actor

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.meltavex.android.R
import com.meltavex.android.model.media.AnimeCharacter
import com.meltavex.android.ui.anime.characters.CharactersListCell
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

class VoiceActorRoleCell(context: Context) : FrameLayout(context) {

    /**
     * Kept so the click listeners act on the item from the latest setData; while it is null,
     * clicks are ignored.
     */
    private var animeCharacter: AnimeCharacter? = null


    val animeView = CharactersListCell.CharacterView(context, false)
    val characterView = CharactersListCell.CharacterView(context, false)
    val arrow = ImageView(context).apply { setImageResource(R.drawable.ic_baseline_west_24) }
    val role = TextView(context)

    var delegate: VoiceActorRoleCellDelegate? = null

    init {
        // -------------- ANIME VIEW -------------------------

        addView(animeView, LayoutHelper.createFrame(112, 140, Gravity.TOP or Gravity.LEFT, 16f, 0f, 0f, 0f))

        // -------------- CHARACTER VIEW -------------------------

        addView(characterView, LayoutHelper.createFrame(112, 140, Gravity.TOP or Gravity.RIGHT, 0f, 0f, 16f, 0f))

        // -------------- ARROW -------------------------

        addView(arrow, LayoutHelper.createFrame(24, 24, Gravity.CENTER_HORIZONTAL, 0f, 49f, 0f, 0f))

        // -------------- ROLE -------------------------

        addView(role, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 19, Gravity.CENTER_HORIZONTAL, 0f, 73f, 0f, 0f))

        animeView.card.setOnClickListener {
            // Inside run, anime_id, anime_name and the two flags come from the stored item, and
            // nothing is sent when delegate is null.
            animeCharacter?.run {
                isNotAiredYet()
                delegate?.didPressAnimeItem(anime_id, anime_name, isNotAiredYet(), justInfo())
            }
        }

        characterView.card.setOnClickListener {
            animeCharacter?.run {
                delegate?.didPressCharacterItem(character_id, character_name)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged, but the height is always exactly 154 dp,
        // whatever the parent asks for, which leaves 14 dp under the 140-high cards.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(154.dpToPx, MeasureSpec.EXACTLY))
    }

    /**
     * Calling this again also changes which item later clicks report, because the listeners read
     * the field and not the argument.
     */
    fun setData(animeCharacter: AnimeCharacter) {
        this.animeCharacter = animeCharacter
        animeView.bind(animeCharacter.anime_name, animeCharacter.anime_cover_image_url)
        characterView.bind(animeCharacter.character_name, animeCharacter.character_image_url)
        role.text = animeCharacter.role
    }

    /**
     * The host implements this to handle navigation; anime presses also carry the not-aired and
     * justInfo flags taken from the item.
     */
    interface VoiceActorRoleCellDelegate {
        fun didPressCharacterItem(id: Long, title: String)
        fun didPressAnimeItem(id: Long, title: String, notYetAired: Boolean, justInfo: Boolean)
    }
}
